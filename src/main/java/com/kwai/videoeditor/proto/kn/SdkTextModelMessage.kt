/*
 * Gathers everything for one SDK text: key frames, a time range, text and font fields, alignment,
 * shadow, strokes, fill, background, layers, visibility and duration. Proto sizing, writing and
 * parsing go to sizeOf, writeTo and parseFrom, and JSON to the given ProtoContext. cachedProtoSize
 * and serializedSize share sizeCell. clone walks the whole tree, calling clone on each nested
 * message and on each element of the three lists.
 */
package com.kwai.videoeditor.proto.kn

import unnamed.CachedProtoModel
import unnamed.CachedSizes
import unnamed.ProtoContext
import unnamed.ProtoReader
import unnamed.ProtoWriter
import unnamed.UnknownField

/**
 * A text as the editor SDK draws it.
 */
data class SdkTextModel(
    var keyFrames: List<VideoSubAssetAnimationKeyFrame> = emptyList(),
    var timeRange: TimeRangeModel? = null,
    var text: String = "",
    var letterSpacing: Double = 0.0,
    var fontName: String = "",
    var fontPath: String = "",
    var alignment: Int = 0,
    var shadow: SdkShadow? = null,
    var label: String = "",
    var strokes: List<SdkStroke> = emptyList(),
    var fill: SdkFillContent? = null,
    var background: SdkDrawableBackground? = null,
    var layers: List<SdkTextLayer> = emptyList(),
    var visible: Boolean = false,
    var duration: Long = 0L,
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : CachedProtoModel<SdkTextModel> {
    /**
     * Starts at -1 and belongs to this object only. Because it is not a constructor parameter,
     * equals, hashCode and copy skip it.
     */
    private val sizeCell = CachedSizes.create(-1)

    override var cachedProtoSize: Int
        get() = sizeCell.get()
        set(value) = sizeCell.set(value)

    /**
     * Recomputed by sizeOf on every read and not written back into cachedProtoSize here.
     */
    override val protoSize: Int
        get() = sizeOf(this)

    override fun protoMarshal(m: ProtoWriter) = writeTo(this, m)

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * keyFrames, strokes and layers become new lists built from each element's clone. timeRange,
     * shadow, fill and background are cloned when they are not null. The string, number and flag
     * fields are copied as values. unknownFields is not passed and starts empty.
     */
    fun clone(): SdkTextModel = SdkTextModel(keyFrames = keyFrames.map { it.clone() }, timeRange = timeRange?.clone(), text = text, letterSpacing = letterSpacing, fontName = fontName, fontPath = fontPath, alignment = alignment, shadow = shadow?.clone(), label = label, strokes = strokes.map { it.clone() }, fill = fill?.clone(), background = background?.clone(), layers = layers.map { it.clone() }, visible = visible, duration = duration)

    fun deepCopy(): SdkTextModel = clone()

    var serializedSize: Int
        get() = cachedProtoSize
        set(value) {
            cachedProtoSize = value
        }

    companion object : CachedProtoModel.Parser<SdkTextModel> {
        /**
         * A shared lazy default. Its lists are var fields, so assigning a new list on it changes
         * the default everywhere.
         */
        val defaultInstance by lazy { SdkTextModel() }

        val ADAPTER: Companion
            get() = this

        override fun protoUnmarshal(u: ProtoReader): SdkTextModel = parseFrom(u)

        override fun jsonUnmarshal(json: ProtoContext, data: String): SdkTextModel = json.decode(this, data)
    }
}
