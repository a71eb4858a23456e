/*
 * Holds a video effect with its asset and parameter messages and hands all wire-format work to
 * VideoProtoCodec: size, writing and parsing go through computeSize, writeTo and parseFrom, and
 * JSON goes through the given ProtoContext. The companion is the parser and is also exposed as
 * ADAPTER.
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
 * A video effect and the span it covers.
 */
data class VideoEffectModel(
    var videoAsset: VideoAssetModel? = null,
    var effectName: String = "",
    var effectPath: String = "",
    var effectId: Long = 0L,
    var effectType: Int = 0,
    var param: VideoEffectParamModel? = null,
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : CachedProtoModel<VideoEffectModel> {
    /**
     * Starts at -1 and is reached through cachedProtoSize; as a non-constructor property it is
     * left out of data-class equality.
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
     * Nested videoAsset and param are cloned, not shared, and a null one stays null; unknownFields
     * is not passed, so the copy has none.
     */
    fun clone(): VideoEffectModel = VideoEffectModel(videoAsset = videoAsset?.clone(), effectName = effectName, effectPath = effectPath, effectId = effectId, effectType = effectType, param = param?.clone())

    fun deepCopy(): VideoEffectModel = clone()

    companion object : CachedProtoModel.Parser<VideoEffectModel> {
        val defaultInstance by lazy { VideoEffectModel() }

        // Returns the companion itself, the same object that protoUnmarshal belongs to.
        val ADAPTER: Companion
            get() = this

        override fun protoUnmarshal(u: ProtoReader): VideoEffectModel = VideoProtoCodec.parseFrom(this, u)

        override fun jsonUnmarshal(json: ProtoContext, data: String): VideoEffectModel = json.decode(this, data)
    }
}
