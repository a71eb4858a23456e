/*
 * Holds an asset's transform values and hands encoding, decoding and size computation to
 * VideoProtoCodec, caching the size in a per-instance cell. Beside the data-class properties it
 * offers alias accessors. positionX and positionY read and write x and y, while scaleX and scaleY
 * both map to the single scale value, so setting one changes the other. Each alias exists both as
 * a property and as plain get/set functions, with the property setters renamed on the JVM.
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
 * Placement of an asset on the canvas.
 */
data class AssetTransform(
    var position: Double = 0.0,
    var scale: Double = 0.0,
    var rotation: Double = 0.0,
    var anchor: Double = 0.0,
    var crop: Double = 0.0,
    var tiltX: Double = 0.0,
    var tiltY: Double = 0.0,
    var uniformScale: Double = 0.0,
    var opacity: Double = 0.0,
    var uniformScaleEnabled: Boolean = false,
    var tiltEnabled: Boolean = false,
    val unknownFields: Map<Int, UnknownField> = emptyMap(),
    // An overlay's (sticker's) center in percent of the frame, and its size in project pixels.
    var x: Double = 0.0,
    var y: Double = 0.0,
    var width: Double = 0.0,
    var height: Double = 0.0
) : CachedProtoModel<AssetTransform> {
    private val sizeCell = CachedSizes.create(-1)

    override var cachedProtoSize: Int
        get() = sizeCell.get()
        set(value) = sizeCell.set(value)

    /**
     * Recomputed on every read, unlike cachedProtoSize, which returns whatever value was last
     * stored.
     */
    override val protoSize: Int
        get() = VideoProtoCodec.computeSize(this)

    override fun protoMarshal(m: ProtoWriter) = VideoProtoCodec.writeTo(this, m)

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * Copies every property into a new instance; the unknownFields map object is shared with the
     * original.
     */
    fun clone(): AssetTransform = AssetTransform(position = position, scale = scale, rotation = rotation, anchor = anchor, crop = crop, tiltX = tiltX, tiltY = tiltY, uniformScale = uniformScale, opacity = opacity, uniformScaleEnabled = uniformScaleEnabled, tiltEnabled = tiltEnabled, unknownFields = unknownFields, x = x, y = y, width = width, height = height)

    fun deepCopy(): AssetTransform = clone()

    /** The asset's centre in percent of the frame, kept in [x] and [y]. */
    var positionX: Double
        get() = x
        /**
         * JvmName is needed because the default JVM name setPositionX would clash with the
         * setPositionX function below; the other three alias setters are renamed for the same
         * reason.
         */
        @JvmName("assignPositionX") set(value) {
            x = value
        }

    var positionY: Double
        get() = y
        @JvmName("assignPositionY") set(value) {
            y = value
        }

    /** The asset's scale in percent; a transform scales both axes alike, kept in [scale]. */
    var scaleX: Double
        get() = scale
        /**
         * Example: scaleX = 1.5 sets scale, so scaleY and scaleY() then also return 1.5.
         */
        @JvmName("assignScaleX") set(value) {
            scale = value
        }

    var scaleY: Double
        get() = scale
        @JvmName("assignScaleY") set(value) {
            scale = value
        }

    fun positionX(): Double = x

    fun positionY(): Double = y

    fun scaleX(): Double = scale

    fun scaleY(): Double = scale

    /**
     * rotate and setRotate read and write rotation.
     */
    fun rotate(): Double = rotation

    fun setPositionX(value: Double) {
        x = value
    }

    fun setPositionY(value: Double) {
        y = value
    }

    fun setScaleX(value: Double) {
        scale = value
    }

    fun setScaleY(value: Double) {
        scale = value
    }

    fun setRotate(value: Double) {
        rotation = value
    }

    companion object : CachedProtoModel.Parser<AssetTransform> {
        val defaultInstance by lazy { AssetTransform() }

        /**
         * ADAPTER returns the companion itself, giving the parser a second name.
         */
        val ADAPTER: Companion
            get() = this

        /**
         * Decoding is done entirely by VideoProtoCodec; the field tags are not listed in this
         * class.
         */
        override fun protoUnmarshal(u: ProtoReader): AssetTransform = VideoProtoCodec.parseFrom(this, u)

        override fun jsonUnmarshal(json: ProtoContext, data: String): AssetTransform = json.decode(this, data)
    }
}
