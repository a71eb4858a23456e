package com.kwai.videoeditor.proto.kn

import unnamed.CachedSizes
import unnamed.ProtoCodec
import unnamed.ProtoContext
import unnamed.ProtoModel
import unnamed.ProtoReader
import unnamed.ProtoWriter
import unnamed.UnknownField

/**
 * Green-screen settings of a clip.
 */
data class ChromaKeyConfig(

    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<ChromaKeyConfig> {
    private val sizeCell = CachedSizes.create(-1)

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    override fun protoMarshal(m: ProtoWriter) {

        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    fun clone(): ChromaKeyConfig = ChromaKeyConfig()

    fun deepCopy(): ChromaKeyConfig = clone()

    companion object : ProtoModel.Parser<ChromaKeyConfig> {
        val defaultInstance by lazy { ChromaKeyConfig() }

        override fun protoUnmarshal(u: ProtoReader): ChromaKeyConfig = u.readFieldSet().let { f ->
            ChromaKeyConfig(unknownFields = f.unknown())
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): ChromaKeyConfig = json.decode(this, data)
    }
}
