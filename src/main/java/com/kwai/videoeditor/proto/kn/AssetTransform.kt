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
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : CachedProtoModel<AssetTransform> {
    private val sizeCell = CachedSizes.create(-1)

    override var cachedProtoSize: Int
        get() = sizeCell.get()
        set(value) = sizeCell.set(value)

    override val protoSize: Int
        get() = VideoProtoCodec.computeSize(this)

    override fun protoMarshal(m: ProtoWriter) = VideoProtoCodec.writeTo(this, m)

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    fun clone(): AssetTransform = AssetTransform(position = position, scale = scale, rotation = rotation, anchor = anchor, crop = crop, tiltX = tiltX, tiltY = tiltY, uniformScale = uniformScale, opacity = opacity, uniformScaleEnabled = uniformScaleEnabled, tiltEnabled = tiltEnabled)

    fun deepCopy(): AssetTransform = clone()

    companion object : CachedProtoModel.Parser<AssetTransform> {
        val defaultInstance by lazy { AssetTransform() }

        val ADAPTER: Companion
            get() = this

        override fun protoUnmarshal(u: ProtoReader): AssetTransform = VideoProtoCodec.parseFrom(this, u)

        override fun jsonUnmarshal(json: ProtoContext, data: String): AssetTransform = json.decode(this, data)
    }
}
