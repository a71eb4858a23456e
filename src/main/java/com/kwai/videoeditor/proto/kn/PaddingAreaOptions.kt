package com.kwai.videoeditor.proto.kn

import unnamed.CachedSizes
import unnamed.ProtoCodec
import unnamed.ProtoContext
import unnamed.ProtoModel
import unnamed.ProtoReader
import unnamed.ProtoWriter
import unnamed.UnknownField

/**
 * How the area around a clip that does not fill the frame is painted.
 */
data class PaddingAreaOptions(

    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<PaddingAreaOptions> {
    private val sizeCell = CachedSizes.create(-1)

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    override fun protoMarshal(m: ProtoWriter) {

        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    fun clone(): PaddingAreaOptions = PaddingAreaOptions()

    fun deepCopy(): PaddingAreaOptions = clone()

    companion object : ProtoModel.Parser<PaddingAreaOptions> {
        val defaultInstance by lazy { PaddingAreaOptions() }

        override fun protoUnmarshal(u: ProtoReader): PaddingAreaOptions = u.readFieldSet().let { f ->
            PaddingAreaOptions(unknownFields = f.unknown())
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): PaddingAreaOptions = json.decode(this, data)
    }
}
