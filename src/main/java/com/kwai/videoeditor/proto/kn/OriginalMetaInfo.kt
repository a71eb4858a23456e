/*
 * Holds facts about an asset's source media, such as frame rates, durations, rotation, codec name
 * and format, and hands size, writing and reading to VideoProtoCodec. The three durations use
 * different types: a Double for audio, a Float for video and a Long for duration. Moving a value
 * between them therefore needs a conversion.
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
 * Facts about an asset's original media file.
 */
data class OriginalMetaInfo(
    var frameRate: Int = 0,
    var assetVideoFrameRate: Int = 0,
    var audioDuration: Double = 0.0,
    var videoDuration: Float = 0F,
    var duration: Long = 0L,
    var rotation: Int = 0,
    var type: Int = 0,
    var name: String = "",
    var codecName: String = "",
    var level: Int = 0,
    var format: Int = 0,
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : CachedProtoModel<OriginalMetaInfo> {
    private val sizeCell = CachedSizes.create(-1)

    override var cachedProtoSize: Int
        get() = sizeCell.get()
        set(value) = sizeCell.set(value)

    override val protoSize: Int
        get() = VideoProtoCodec.computeSize(this)

    override fun protoMarshal(m: ProtoWriter) = VideoProtoCodec.writeTo(this, m)

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * Copies every field by name and passes on the same unknownFields map. Unlike most clones
     * here, the copy keeps fields read under unknown numbers, though the map itself is shared
     * rather than copied.
     */
    fun clone(): OriginalMetaInfo = OriginalMetaInfo(frameRate = frameRate, assetVideoFrameRate = assetVideoFrameRate, audioDuration = audioDuration, videoDuration = videoDuration, duration = duration, rotation = rotation, type = type, name = name, codecName = codecName, level = level, format = format, unknownFields = unknownFields)

    fun deepCopy(): OriginalMetaInfo = clone()

    companion object : CachedProtoModel.Parser<OriginalMetaInfo> {
        val defaultInstance by lazy { OriginalMetaInfo() }

        val ADAPTER: Companion
            get() = this

        override fun protoUnmarshal(u: ProtoReader): OriginalMetaInfo = VideoProtoCodec.parseFrom(this, u)

        override fun jsonUnmarshal(json: ProtoContext, data: String): OriginalMetaInfo = json.decode(this, data)
    }
}
