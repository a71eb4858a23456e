package com.kwai.videoeditor.proto.kn

import unnamed.CachedSizes
import unnamed.ProtoCodec
import unnamed.ProtoContext
import unnamed.ProtoModel
import unnamed.ProtoReader
import unnamed.ProtoWriter
import unnamed.UnknownField

/**
 * Beauty and face-shape settings of a clip.
 */
data class VideoBeautyModel(

    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<VideoBeautyModel> {
    private val sizeCell = CachedSizes.create(-1)

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    override fun protoMarshal(m: ProtoWriter) {

        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    fun clone(): VideoBeautyModel = VideoBeautyModel()

    fun deepCopy(): VideoBeautyModel = clone()

    companion object : ProtoModel.Parser<VideoBeautyModel> {
        val defaultInstance by lazy { VideoBeautyModel() }

        override fun protoUnmarshal(u: ProtoReader): VideoBeautyModel = u.readFieldSet().let { f ->
            VideoBeautyModel(unknownFields = f.unknown())
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): VideoBeautyModel = json.decode(this, data)
    }
}
