/*
 * Holds a video editing project as plain settings, optional nested models and lists of asset
 * models, and reads and writes it as protobuf and JSON. Each instance hands writing and size
 * computation to marshalProto, marshalJson and computeProtoSize. The companion object acts as the
 * parser and hands reading to unmarshalProto and unmarshalJson. A per-instance cell stores a
 * serialized size that callers store and read through cachedProtoSize.
 */
package com.kwai.videoeditor.proto.kn

import unnamed.ProtoContext
import unnamed.ProtoWriter
import unnamed.IntCells
import unnamed.CachedProtoModel
import unnamed.UnknownField
import unnamed.ProtoReader

/**
 * Fields declared with val (transition, captionStyle, iosTrailerStickerPath, caption,
 * unknownFields) can only be set through the constructor, so changing them means building a new
 * instance.
 */
class VideoProjectModel(
    var schemaVersion: Int = 0,
    var duration: Double = 0.0,
    var cover: VideoCoverModel? = null,
    var trackAssets: List<VideoTrackAssetModel> = listOf(),
    var audioAssets: List<VideoAudioAssetModel> = listOf(),
    var subtitleAssets: List<VideoSubtitleAssetModel> = listOf(),
    var animatedSubAssets: List<VideoAnimatedSubAssetModel> = listOf(),
    val transition: TransitionParam? = null,
    var videoMode: VideoEditMode = VideoEditMode.fromValue(0),
    var rotation: Int = 0,
    var textVideoAsset: TextVideoAssetModel? = null,
    var subtitleStyle: SubtitleStyle? = null,
    var mvAsset: MvAssetModel? = null,
    var audioTextId: String = "",
    var enabled: Boolean = false,
    var looping: Boolean = false,
    var frameCount: Int = 0,
    var stabilized: Boolean = false,
    var audioFilter: AudioFilterModel? = null,
    val captionStyle: SubtitleStyle? = null,
    var newCover: NewVideoCoverModel? = null,
    var stickerAssets: List<VideoAnimatedSubAssetModel> = listOf(),
    var layer: Int = 0,
    var videoEffects: List<VideoEffectModel> = listOf(),
    var trailer: TrailerAssetModel? = null,
    var subtitleStickerAssets: List<SubtitleStickerAssetModel> = listOf(),
    var title: TextModel? = null,
    var subTrackAssets: List<VideoTrackAssetModel> = listOf(),
    var projectSwitch: VideoProjectSwitch? = null,
    var size: Size? = null,
    val iosTrailerStickerPath: String = "",
    var preProcessors: List<PreProcessor> = listOf(),
    var flipped: Boolean = false,
    var muted: Boolean = false,
    val caption: TextModel? = null,
    var waterMarkAssets: List<VideoAnimatedSubAssetModel> = listOf(),
    var timeScale: Int = 0,
    var canvasRatio: Int = 0,
    var backgroundMode: Int = 0,
    var stringName: String = "",
    var outputFrameRate: Int = 0,
    var locked: Boolean = false,
    val unknownFields: Map<Int, UnknownField> = mapOf()
) : CachedProtoModel<VideoProjectModel> {

    // Makes a deep copy: each nested model and each list element is cloned, and videoMode is
    // rebuilt with fromValue from its numeric value. unknownFields is not passed, so the copy
    // starts with an empty map.
    fun clone(): VideoProjectModel = VideoProjectModel(
        schemaVersion, duration, cover?.clone(), trackAssets.map { it.clone() }, audioAssets.map { it.clone() }, subtitleAssets.map { it.clone() }, animatedSubAssets.map { it.clone() }, transition?.clone(), videoMode?.let { VideoEditMode.fromValue(it.value) } ?: VideoEditMode.fromValue(0), rotation, textVideoAsset?.clone(), subtitleStyle?.clone(), mvAsset?.clone(), audioTextId ?: "", enabled, looping, frameCount, stabilized, audioFilter?.clone(), captionStyle?.clone(), newCover?.clone(), stickerAssets.map { it.clone() }, layer, videoEffects.map { it.clone() }, trailer?.clone(), subtitleStickerAssets.map { it.clone() }, title?.clone(), subTrackAssets.map { it.clone() }, projectSwitch?.clone(), size?.clone(), iosTrailerStickerPath ?: "", preProcessors.map { it.clone() }, flipped, muted, caption?.clone(), waterMarkAssets.map { it.clone() }, timeScale, canvasRatio, backgroundMode, stringName, outputFrameRate, locked)
    // Cached serialized size, starts at -1
    private val protoSizeCache = IntCells.create(-1)
    // Reads and writes the shared cell, so a size stored here stays until it is set again.
    override var cachedProtoSize: Int
        get() = protoSizeCache.get()
        set(value) {
            protoSizeCache.set(value)
        }
    // Calls computeProtoSize on every read and does not consult cachedProtoSize.
    override val protoSize: Int
        get() = computeProtoSize()
    override fun protoMarshal(m: ProtoWriter) = marshalProto(m)
    override fun jsonMarshal(json: ProtoContext) = marshalJson(json)

    companion object : CachedProtoModel.Parser<VideoProjectModel> {
        // Built once, on first access, with every field at its constructor default; Kotlin's
        // default lazy mode synchronizes that first creation.
        val defaultInstance by lazy { VideoProjectModel() }
        // Lets generic code parse this type through the Parser interface without naming
        // VideoProjectModel directly.
        override fun protoUnmarshal(u: ProtoReader) = VideoProjectModel.unmarshalProto(u)
        override fun jsonUnmarshal(json: ProtoContext, data: String) = VideoProjectModel.unmarshalJson(json, data)
    }
}
