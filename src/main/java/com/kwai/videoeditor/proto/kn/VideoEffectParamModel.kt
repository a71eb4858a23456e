/*
 * Holds one type number for an effect's parameters. Size, wire writing and parsing are delegated
 * to VideoProtoCodec and JSON to ProtoContext, and the companion serves as both the parser and,
 * through ADAPTER, the adapter object.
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
 * Parameters of a video effect.
 */
data class VideoEffectParamModel(
    var type: Int = 0,
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : CachedProtoModel<VideoEffectParamModel> {
    private val sizeCell = CachedSizes.create(-1)

    override var cachedProtoSize: Int
        get() = sizeCell.get()
        set(value) = sizeCell.set(value)

    override val protoSize: Int
        get() = VideoProtoCodec.computeSize(this)

    override fun protoMarshal(m: ProtoWriter) = VideoProtoCodec.writeTo(this, m)

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * The copy keeps type but gets an empty unknownFields map and its own size cell starting at
     * -1.
     */
    fun clone(): VideoEffectParamModel = VideoEffectParamModel(type = type)

    fun deepCopy(): VideoEffectParamModel = clone()

    companion object : CachedProtoModel.Parser<VideoEffectParamModel> {
        val defaultInstance by lazy { VideoEffectParamModel() }

        // The same companion object under another name.
        val ADAPTER: Companion
            get() = this

        override fun protoUnmarshal(u: ProtoReader): VideoEffectParamModel = VideoProtoCodec.parseFrom(this, u)

        override fun jsonUnmarshal(json: ProtoContext, data: String): VideoEffectParamModel = json.decode(this, data)
    }
}
