/*
 * Holds one animation key frame: a time stamp, an optional asset transform and an interpolation
 * number. Size, wire writing and parsing are handed to VideoProtoCodec and JSON to ProtoContext,
 * and the companion serves as the parser and, through ADAPTER, as the adapter.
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
 * A key frame of a sticker or text animation.
 */
data class VideoSubAssetAnimationKeyFrame(
    var timeStamp: Double = 0.0,
    var assetTransform: AssetTransform? = null,
    var interpolation: Int = 0,
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : CachedProtoModel<VideoSubAssetAnimationKeyFrame> {
    /**
     * Starts at -1 and is reached through cachedProtoSize; it is not part of data-class equality.
     */
    private val sizeCell = CachedSizes.create(-1)

    override var cachedProtoSize: Int
        get() = sizeCell.get()
        set(value) = sizeCell.set(value)

    override val protoSize: Int
        get() = VideoProtoCodec.computeSize(this)

    override fun protoMarshal(m: ProtoWriter) = VideoProtoCodec.writeTo(this, m)

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * The transform is cloned rather than shared, so editing a copied key frame's transform leaves
     * the original alone; a null transform stays null and unknown fields are dropped.
     */
    fun clone(): VideoSubAssetAnimationKeyFrame = VideoSubAssetAnimationKeyFrame(timeStamp = timeStamp, assetTransform = assetTransform?.clone(), interpolation = interpolation)

    fun deepCopy(): VideoSubAssetAnimationKeyFrame = clone()

    companion object : CachedProtoModel.Parser<VideoSubAssetAnimationKeyFrame> {
        val defaultInstance by lazy { VideoSubAssetAnimationKeyFrame() }

        val ADAPTER: Companion
            get() = this

        override fun protoUnmarshal(u: ProtoReader): VideoSubAssetAnimationKeyFrame = VideoProtoCodec.parseFrom(this, u)

        override fun jsonUnmarshal(json: ProtoContext, data: String): VideoSubAssetAnimationKeyFrame = json.decode(this, data)
    }
}
