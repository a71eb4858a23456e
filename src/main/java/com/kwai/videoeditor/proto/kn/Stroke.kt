/*
 * Stores a text outline's color string and width and writes them as fields 1 and 2, then the
 * unknown fields from parsing. protoUnmarshal reads the same numbers back, so the two must change
 * together.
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
 * One outline of a text: its color and width.
 */
data class Stroke(
    var color: String = "",
    var width: Double = 0.0,
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<Stroke> {
    private val sizeCell = CachedSizes.create(-1)

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    /**
     * Writes color before width, but the reader finds each field by its number, through
     * f.string(1) and f.double(2).
     */
    override fun protoMarshal(m: ProtoWriter) {
        m.field(1, color)
        m.field(2, width)
        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * Builds a new Stroke from color and width only, so the copy has no unknown fields and its own
     * size cell.
     */
    fun clone(): Stroke = Stroke(color = color, width = width)

    fun deepCopy(): Stroke = clone()

    companion object : ProtoModel.Parser<Stroke> {
        val defaultInstance by lazy { Stroke() }

        override fun protoUnmarshal(u: ProtoReader): Stroke = u.readFieldSet().let { f ->
            Stroke(
                color = f.string(1),
                width = f.double(2),
                unknownFields = f.unknown()
            )
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): Stroke = json.decode(this, data)
    }
}
