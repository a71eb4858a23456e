/*
 * Describes a media file by id, path, project path, speed and four optional TimeRangeModel ranges:
 * clip, display, time and source. Binary work goes to VideoProtoCodec and JSON to ProtoContext.
 * The path property reads and writes assetPath, so both names always see one value. clone
 * deep-copies each range, so edits to a copy's ranges leave the original alone.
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
 * A media file used by the project and the ranges of it that are used.
 */
data class VideoAssetModel(
    var assetId: Long = 0L,
    var assetPath: String = "",
    var clipRange: TimeRangeModel? = null,
    var displayRange: TimeRangeModel? = null,
    var timeRange: TimeRangeModel? = null,
    var speed: Double = 0.0,
    var sourceRange: TimeRangeModel? = null,
    var assetProjectPath: String = "",
    val unknownFields: Map<Int, UnknownField> = emptyMap()
) : CachedProtoModel<VideoAssetModel> {
    private val sizeCell = CachedSizes.create(-1)

    /** The asset's file, under the name older callers use. */
    var path: String
        get() = assetPath
        set(value) {
            assetPath = value
        }

    override var cachedProtoSize: Int
        get() = sizeCell.get()
        set(value) = sizeCell.set(value)

    override val protoSize: Int
        get() = VideoProtoCodec.computeSize(this)

    override fun protoMarshal(m: ProtoWriter) = VideoProtoCodec.writeTo(this, m)

    override fun jsonMarshal(json: ProtoContext): String = json.encode(this)

    /**
     * Null ranges stay null, and each non-null one is cloned into a new TimeRangeModel.
     * unknownFields starts empty.
     */
    fun clone(): VideoAssetModel = VideoAssetModel(assetId = assetId, assetPath = assetPath, clipRange = clipRange?.clone(), displayRange = displayRange?.clone(), timeRange = timeRange?.clone(), speed = speed, sourceRange = sourceRange?.clone(), assetProjectPath = assetProjectPath)

    fun deepCopy(): VideoAssetModel = clone()

    companion object : CachedProtoModel.Parser<VideoAssetModel> {
        val defaultInstance by lazy { VideoAssetModel() }

        val ADAPTER: Companion
            get() = this

        // Parsing, nested ranges included, is left to VideoProtoCodec, with this companion as the
        // target parser.
        override fun protoUnmarshal(u: ProtoReader): VideoAssetModel = VideoProtoCodec.parseFrom(this, u)

        override fun jsonUnmarshal(json: ProtoContext, data: String): VideoAssetModel = json.decode(this, data)
    }
}
