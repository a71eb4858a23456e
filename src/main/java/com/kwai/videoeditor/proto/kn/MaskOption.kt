/*
 * Describes a clip or sticker mask: its kind, identity, resource, optional transform, edge
 * settings, reverse flag and per-axis scale. Size, writing and reading are handed to
 * VideoProtoCodec. The accessor functions below give Java-style getters and setters over the same
 * properties.
 */
package com.kwai.videoeditor.proto.kn

import unnamed.CachedProtoModel
import unnamed.CachedSizes
import unnamed.ProtoContext
import unnamed.ProtoReader
import unnamed.ProtoWriter
import unnamed.UnknownField
import unnamed.VideoProtoCodec

/**
 * A mask shape applied to a clip or sticker.
 */
data class MaskOption(
    var type: MaskType = MaskType.fromValue(0),
    var id: String = "",
    var url: String = "",
    var transform: AssetTransform? = null,
    var feather: Float = 0F,
    var bias: Float = 0F,
    var isReverse: Boolean = false,
    val unknownFields: Map<Int, UnknownField> = emptyMap(),
    // The mask's own scale on each axis, apart from its transform.
    @set:JvmName("assignScaleX") var scaleX: Double = 0.0,
    @set:JvmName("assignScaleY") var scaleY: Double = 0.0
) : CachedProtoModel<MaskOption> {
    private val sizeCell = CachedSizes.create(-1)

    override var cachedProtoSize: Int
        get() = sizeCell.get()
        set(value) = sizeCell.set(value)

    override val protoSize: Int
        get() = VideoProtoCodec.computeSize(this)

    override fun protoMarshal(m: ProtoWriter) = VideoProtoCodec.writeTo(this, m)

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * Copies every known field by name and clones the transform, so the copy does not share it,
     * but it starts with an empty unknownFields map.
     */
    fun clone(): MaskOption = MaskOption(type = type, id = id, url = url, transform = transform?.clone(), feather = feather, bias = bias, isReverse = isReverse, scaleX = scaleX, scaleY = scaleY)

    fun deepCopy(): MaskOption = clone()

    fun maskType(): MaskType = type

    fun setMaskType(value: MaskType) {
        type = value
    }

    fun setMaskId(value: String) {
        id = value
    }

    /**
     * Writes the url property; no separate path field exists.
     */
    fun setResourcePath(value: String) {
        url = value
    }

    fun transform(): AssetTransform? = transform

    fun scaleX(): Double = scaleX

    fun scaleY(): Double = scaleY

    /**
     * The property setters of scaleX and scaleY are renamed to assignScaleX and assignScaleY on
     * the JVM. Without that, this function and setScaleY would compile to the same signatures as
     * those setters and clash. Both paths write the same field.
     */
    fun setScaleX(value: Double) {
        scaleX = value
    }

    fun setScaleY(value: Double) {
        scaleY = value
    }

    companion object : CachedProtoModel.Parser<MaskOption> {
        val defaultInstance by lazy { MaskOption() }

        /**
         * Returns the companion itself, so ADAPTER and Companion are one parser object.
         */
        val ADAPTER: Companion
            get() = this

        override fun protoUnmarshal(u: ProtoReader): MaskOption = VideoProtoCodec.parseFrom(this, u)

        override fun jsonUnmarshal(json: ProtoContext, data: String): MaskOption = json.decode(this, data)
    }
}
