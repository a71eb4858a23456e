/*
 * Describes how the area around a clip is filled, with a fill type, an optional colour and
 * optional image, blur and pattern settings. It converts these to and from the protobuf wire form
 * and JSON. The type defaults to NONE, and every nested setting defaults to null.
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
 * How the area around a clip that does not fill the frame is painted.
 */
data class PaddingAreaOptions(
    var type: PaddingAreaOptionsType = PaddingAreaOptionsType.NONE,
    var color: Color? = null,
    var imageOptions: PaddingAreaImageOptions? = null,
    var blurOptions: BlurOptions? = null,
    var patternOptions: PaddingAreaImageOptions? = null,

    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<PaddingAreaOptions> {
    private val sizeCell = CachedSizes.create(-1)

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    /**
     * Writes the type as enum field 1 and the colour as message field 2, and protoUnmarshal reads
     * those same two numbers.
     */
    override fun protoMarshal(m: ProtoWriter) {
        m.field(1, type)
        m.field(2, color)

        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * Uses the data class copy, so type and unknownFields carry over as they are. Each nested
     * setting that is present is cloned, and a null one stays null. The copy gets its own size
     * cache, starting at -1.
     */
    fun clone(): PaddingAreaOptions = copy(color = color?.clone(), imageOptions = imageOptions?.clone(), blurOptions = blurOptions?.clone(), patternOptions = patternOptions?.clone())

    fun deepCopy(): PaddingAreaOptions = clone()

    companion object : ProtoModel.Parser<PaddingAreaOptions> {
        val defaultInstance by lazy { PaddingAreaOptions() }

        override fun protoUnmarshal(u: ProtoReader): PaddingAreaOptions = u.readFieldSet().let { f ->
            PaddingAreaOptions(type = f.enum(1, PaddingAreaOptionsType), color = f.message(2, Color), unknownFields = f.unknown())
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): PaddingAreaOptions = json.decode(this, data)
    }
}
