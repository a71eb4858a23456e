package com.kwai.videoeditor.proto.kn

import unnamed.CachedSizes
import unnamed.ProtoCodec
import unnamed.ProtoContext
import unnamed.ProtoModel
import unnamed.ProtoReader
import unnamed.ProtoWriter
import unnamed.UnknownField

/**
 * The project's cover.
 */
data class VideoCoverModel(

    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<VideoCoverModel> {
    private val sizeCell = CachedSizes.create(-1)

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    override fun protoMarshal(m: ProtoWriter) {

        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    fun clone(): VideoCoverModel = VideoCoverModel()

    fun deepCopy(): VideoCoverModel = clone()

    companion object : ProtoModel.Parser<VideoCoverModel> {
        val defaultInstance by lazy { VideoCoverModel() }

        override fun protoUnmarshal(u: ProtoReader): VideoCoverModel = u.readFieldSet().let { f ->
            VideoCoverModel(unknownFields = f.unknown())
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): VideoCoverModel = json.decode(this, data)
    }
}
