/*
 * Carries no known fields. Parsing puts every field it finds into unknownFields, and marshalling
 * writes them back, so a slice passes through unchanged. Its size is computed by ProtoCodec and
 * can be kept in a per-instance cell that starts at -1.
 */
package com.kwai.videoeditor.proto.kn

import unnamed.CachedSizes
import unnamed.ProtoCodec
import unnamed.ProtoContext
import unnamed.ProtoModel
import unnamed.ProtoReader
import unnamed.ProtoWriter
import unnamed.UnknownField

/**
 * One slice of an animated image asset.
 */
data class AnimatedImageSlice(

    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<AnimatedImageSlice> {
    private val sizeCell = CachedSizes.create(-1)

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    override fun protoMarshal(m: ProtoWriter) {

        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * The copy shares the same unknownFields map, so deepCopy goes no deeper than clone.
     */
    fun clone(): AnimatedImageSlice = AnimatedImageSlice(unknownFields = unknownFields)

    fun deepCopy(): AnimatedImageSlice = clone()

    companion object : ProtoModel.Parser<AnimatedImageSlice> {
        // Built on first use; every caller gets the same instance.
        val defaultInstance by lazy { AnimatedImageSlice() }

        override fun protoUnmarshal(u: ProtoReader): AnimatedImageSlice = u.readFieldSet().let { f ->
            AnimatedImageSlice(unknownFields = f.unknown())
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): AnimatedImageSlice = json.decode(this, data)
    }
}
