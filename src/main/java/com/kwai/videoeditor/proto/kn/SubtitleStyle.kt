/*
 * Holds subtitle style values: font size, line spacing, alignment, effect path, an enabled flag,
 * font color and flowerWordPath. They are written as fields 1 to 7, then any unknown fields.
 * protoUnmarshal reads the same seven numbers, so a new field needs a matching number in both
 * places.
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
 * Style shared by the project's subtitles.
 */
data class SubtitleStyle(
    var fontSize: Double = 0.0,
    var lineSpacing: Double = 0.0,
    var alignment: Int = 0,
    var effectPath: String = "",
    var enabled: Boolean = false,
    var fontColor: Int = 0,
    var flowerWordPath: String = "",
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : ProtoModel<SubtitleStyle> {
    private val sizeCell = CachedSizes.create(-1)

    override fun getCachedProtoSize(): Int = sizeCell.get()

    override fun setCachedProtoSize(i: Int) = sizeCell.set(i)

    override fun getProtoSize(): Int = ProtoCodec.computeProtoSize(this)

    /**
     * Numbers 1 to 7 follow declaration order. The wire form identifies fields only by these
     * numbers, not by property names.
     */
    override fun protoMarshal(m: ProtoWriter) {
        m.field(1, fontSize)
        m.field(2, lineSpacing)
        m.field(3, alignment)
        m.field(4, effectPath)
        m.field(5, enabled)
        m.field(6, fontColor)
        m.field(7, flowerWordPath)
        m.writeUnknownFields(unknownFields)
    }

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * Copies all seven values but not unknownFields, so a cloned style writes none of the unknown
     * fields the original was parsed with.
     */
    fun clone(): SubtitleStyle = SubtitleStyle(fontSize = fontSize, lineSpacing = lineSpacing, alignment = alignment, effectPath = effectPath, enabled = enabled, fontColor = fontColor, flowerWordPath = flowerWordPath)

    fun deepCopy(): SubtitleStyle = clone()

    companion object : ProtoModel.Parser<SubtitleStyle> {
        val defaultInstance by lazy { SubtitleStyle() }

        override fun protoUnmarshal(u: ProtoReader): SubtitleStyle = u.readFieldSet().let { f ->
            SubtitleStyle(
                fontSize = f.double(1),
                lineSpacing = f.double(2),
                alignment = f.int(3),
                effectPath = f.string(4),
                enabled = f.bool(5),
                fontColor = f.int(6),
                flowerWordPath = f.string(7),
                unknownFields = f.unknown()
            )
        }

        override fun jsonUnmarshal(json: ProtoContext, data: String): SubtitleStyle = json.decode(this, data)
    }
}
