package com.kwai.videoeditor.mvpModel.manager.text

import com.kwai.videoeditor.proto.kn.PropertyKeyFrame
import com.kwai.videoeditor.proto.kn.TextResource
import com.kwai.videoeditor.proto.kn.VideoEffectModel
import com.kwai.videoeditor.proto.kn.VideoProjectPB
import com.kwai.videoeditor.proto.kn.VideoSubAssetAnimationKeyFrame
import unnamed.Clip
import unnamed.EditorResManager
import unnamed.TextTrackItem
import unnamed.TimeRange
import unnamed.VideoProject
import java.io.File

/** The folder a text resource was unpacked to. */
val TextResource.path: String
    get() = resPath

/** The text's in animation. */
var TextTrackItem.inAnimation: VideoEffectModel?
    get() = textModel?.inAnimation
    set(value) { textModel?.inAnimation = value }

/** The text's out animation. */
var TextTrackItem.outAnimation: VideoEffectModel?
    get() = textModel?.outAnimation
    set(value) { textModel?.outAnimation = value }

/** The animation that loops over the text's whole span. */
var TextTrackItem.loopAnimation: VideoEffectModel?
    get() = textModel?.comboAnimation
    set(value) { textModel?.comboAnimation = value }

/** A text plays all of itself: its clipped and original ranges are its span on the timeline. */
var TextTrackItem.clipRange: TimeRange
    get() = displayRange
    set(value) { displayRange = value }

var TextTrackItem.originalRange: TimeRange
    get() = displayRange
    set(value) { displayRange = value }

/** The text's key frames as animation key frames. */
var TextTrackItem.animationKeyFrames: Array<VideoSubAssetAnimationKeyFrame>
    get() = keyFrames.map { VideoSubAssetAnimationKeyFrame(timeStamp = it.timeStamp, assetTransform = it.assetTransform) }.toTypedArray()
    set(value) { keyFrames = value.map { PropertyKeyFrame(timeStamp = it.timeStamp, assetTransform = it.assetTransform) } }

/** The placement an animation key frame holds, as a property key frame. */
var VideoSubAssetAnimationKeyFrame.propertyKeyFrame: PropertyKeyFrame
    get() = PropertyKeyFrame(timeStamp = timeStamp, assetTransform = assetTransform)
    set(value) {
        timeStamp = value.timeStamp
        assetTransform = value.assetTransform
    }

/** A clip's range in its source before any trim: the clipped range of an untrimmed clip. */
var Clip.originalRange: TimeRange
    get() = clipRange
    set(value) { clipRange = value }

fun VideoProject.addClip(clip: Clip) = addTrackAsset(clip)

fun VideoProject.addTextTrackItem(item: TextTrackItem) = addSubtitleSticker(item)

fun VideoProject.toProtoModel(): VideoProjectPB = toProtoBuffer()

/** The plain background the text thumbnails are drawn over, written once into the app's files. */
fun EditorResManager.getTextThumbnailBgPath(): String {
    val file = File(getResDir(), "text_thumbnail_bg.png")
    if (!file.exists()) {
        file.parentFile?.mkdirs()
        val bitmap = android.graphics.Bitmap.createBitmap(16, 16, android.graphics.Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(android.graphics.Color.TRANSPARENT)
        file.outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
    }
    return file.path
}

private val keyFrameDurations: MutableMap<VideoSubAssetAnimationKeyFrame, Double> =
    java.util.Collections.synchronizedMap(java.util.IdentityHashMap())

/** How long an animation key frame holds before the next one; 0 when not given. */
var VideoSubAssetAnimationKeyFrame.duration: Double
    get() = keyFrameDurations[this] ?: 0.0
    set(value) { keyFrameDurations[this] = value }
