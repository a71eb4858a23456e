/*
 * Helpers on FadeCalculator that read a VideoProject for the editor: file and media lengths, split
 * checks, the player's track asset, ranges on the project timeline, music and export info, and the
 * time axis model. Many functions are aliases that forward to a single one. For example,
 * prepareProject and prepareForExport call openAllSdkAsset, the fade and trim range helpers call
 * calculateTrackRange, and the user-info helpers call getExportUserInfo, so changing the target
 * changes every alias. Project times are in seconds; buildTimeLineData multiplies them by 1000 for
 * the axis.
 */
package com.kwai.videoeditor.utils

import android.media.MediaMetadataRetriever
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import unnamed.AudioAsset
import unnamed.Clip
import unnamed.FadeCalculator
import unnamed.TextTrackItem
import unnamed.TimeRange
import unnamed.VideoProject
import java.io.File

/**
 * Shortest part a split may leave, in the units of the clip's display range. For a range of 2.0 to
 * 5.0, a split at 2.05 leaves 0.05 before it, so the split is refused.
 */
private const val MIN_SPLIT_DURATION = 0.1
/**
 * Track length given to media that reports no positive duration, such as a picture.
 */
private const val PICTURE_DURATION_MS = 3000.0

/** Operations that change nothing the time axis shows. */
fun FadeCalculator.isIgnoredAction(action: VideoEditor.OperationAction?): Boolean =
    action == null || action == VideoEditor.OperationAction.NONE

/** Length in seconds of an audio or video file; 0 when it cannot be read. */
fun FadeCalculator.getAudioDuration(path: String): Double {
    // A missing file returns 0 before any retriever is created.
    if (!File(path).exists()) {
        return 0.0
    }
    val retriever = MediaMetadataRetriever()
    return try {
        // setDataSource throws a RuntimeException for files it cannot read, and that case gives 0.
        // The metadata duration is a millisecond string: "2500" becomes 2.5, and a missing or
        // non-numeric value gives 0.
        retriever.setDataSource(path)
        (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L) / 1000.0
    } catch (e: RuntimeException) {
        0.0
    } finally {
        // Releases the retriever on every path, including the early return from try and the caught
        // exception.
        retriever.release()
    }
}

/** Length in milliseconds a picked media gets on the track; a picture gets the default length. */
fun FadeCalculator.getMediaDuration(media: Media): Double {
    // Media duration is in seconds: 1.5 gives 1500, while 0 or a negative value gives 3000.
    val durationMs = media.getDuration() * 1000.0
    return if (durationMs > 0.0) durationMs else PICTURE_DURATION_MS
}

/** Rebuilds the project's asset wrappers from its model, so every asset is read afresh. */
fun FadeCalculator.openAllSdkAsset(project: VideoProject) {
    // Does nothing but delegate to the project.
    project.refreshAssets()
}

fun FadeCalculator.prepareProject(project: VideoProject) = openAllSdkAsset(project)

fun FadeCalculator.prepareForExport(project: VideoProject) = openAllSdkAsset(project)

/** True when a split at the time would leave a part shorter than the shortest clip. */
fun FadeCalculator.isSplitTooShort(clip: Clip, time: Double): Boolean {
    // Measures against the display range. A time outside the range makes one side negative, so it
    // also counts as too short.
    val range = clip.getDisplayRange()
    return time - range.getStartTime() < MIN_SPLIT_DURATION || range.getEndTime() - time < MIN_SPLIT_DURATION
}

fun FadeCalculator.isTooShortToSplit(clip: Clip, time: Double): Boolean = isSplitTooShort(clip, time)

/** The clip as the player's track asset; null when its file is missing. */
fun FadeCalculator.toTrackAsset(clip: Clip): EditorSdk2.TrackAsset? {
    // A null path or an absent file gives null, so the player gets no track for a file that is not
    // there.
    val path = clip.getPath() ?: return null
    if (!File(path).exists()) {
        return null
    }
    // The clipped range comes from the clip range (the part of the source used), not from the
    // display range on the timeline.
    val range = clip.getClipRange()
    return EditorSdk2.TrackAsset().apply {
        assetPath = path
        assetId = clip.getId()
        volume = clip.getVolume()
        assetSpeed = clip.getSpeed()
        isReversed = clip.isReversed()
        rotationDeg = clip.getRotation()
        clippedRange = EditorSdk2.TimeRange().apply {
            start = range.getStartTime()
            duration = range.getDuration()
        }
    }
}

fun FadeCalculator.setBackgroundColor(project: EditorSdk2.VideoEditorProject, red: Float, green: Float, blue: Float, alpha: Float) {
    // Replaces the margin colour with a new colour built from the four values as given; they are
    // not clamped.
    project.marginColor = EditorSdk2.Color().also {
        it.red = red
        it.green = green
        it.blue = blue
        it.alpha = alpha
    }
}

fun FadeCalculator.applyFade(project: EditorSdk2.VideoEditorProject?, red: Float, green: Float, blue: Float, alpha: Float) {
    // A null project leaves everything unchanged.
    project?.let { setBackgroundColor(it, red, green, blue, alpha) }
}

/** Start and end on the project timeline of an audio's range. */
fun FadeCalculator.calculateTrackRange(project: VideoProject, range: TimeRange, audio: AudioAsset): Pair<Double, Double> =
    Pair(toProjectTime(project, range.getStartTime(), audio.getBindTrackId()),
        toProjectTime(project, range.getEndTime(), audio.getBindTrackId()))

/**
 * Same result as calculateTrackRange.
 */
fun FadeCalculator.getAudioFadeRange(project: VideoProject, range: TimeRange, audio: AudioAsset): Pair<Double, Double> =
    calculateTrackRange(project, range, audio)

/**
 * Same as getAudioFadeRange, with the calculator passed as an argument.
 */
fun getAudioTrimRange(calculator: FadeCalculator, project: VideoProject, range: TimeRange, audio: AudioAsset): Pair<Double, Double> =
    calculator.calculateTrackRange(project, range, audio)

/** Length a face magic can take from a time inside the clip up to the clip's end. */
fun computeMagicTimeRange(calculator: FadeCalculator, clip: Clip, project: VideoProject, time: Double, duration: Double): Double {
    // The time is measured from the clip's start. With a clip 4 long, time 3 and duration 2, the
    // result is min(2, 1) = 1. A time past the clip's end gives a negative value, which becomes 0.
    val clipLength = clip.getDisplayRange().getDuration()
    return minOf(duration, clipLength - time).coerceAtLeast(0.0)
}

/**
 * These three forward to calculate and differ only in the item type they accept.
 */
fun FadeCalculator.getAssetTimeRange(item: TextTrackItem, project: VideoProject): TimeRange = calculate(item, project)

fun FadeCalculator.getSubtitleDisplayRange(item: Any, project: VideoProject): TimeRange = calculate(item, project)

fun FadeCalculator.computeFadeInfo(item: Any, project: VideoProject): TimeRange = calculate(item, project)

/** Start and end on the project timeline of an effect bound to a clip. */
fun FadeCalculator.calculateFadeRange(project: VideoProject, bindTrackId: Long, effect: Any): Pair<Double, Double> {
    // A VideoEffect uses its own display range and anything else goes through calculate. Both ends
    // are then mapped to project time through the clip with the given track id.
    val range = when (effect) {
        is com.kwai.videoeditor.models.project.videoeffect.VideoEffect -> effect.getDisplayRange()
        else -> calculate(effect, project)
    }
    return Pair(toProjectTime(project, range.getStartTime(), bindTrackId), toProjectTime(project, range.getEndTime(), bindTrackId))
}

/**
 * The first audio whose type is TYPE_MUSIC; null without a project or without music. The three
 * music getters below all read this one asset.
 */
private fun music(project: VideoProject?): AudioAsset? =
    project?.getAudioAssets()?.firstOrNull { it.getType() == AudioAsset.TYPE_MUSIC }

/** The project's music kind (the type of its first music), or -1 without music. */
fun FadeCalculator.getMusicType(project: VideoProject?): Int = music(project)?.getType() ?: -1

fun FadeCalculator.getMusicId(project: VideoProject?): String? = music(project)?.getEncryptId()

fun FadeCalculator.getMusicName(project: VideoProject?): String? = music(project)?.getName()

/** What an export carries about its project: the project id and its music. */
fun FadeCalculator.getExportUserInfo(project: VideoProject?): Map<String, String> {
    // A LinkedHashMap keeps the keys in the order project_id, music_id, music_name. A null project
    // gives an empty map, and a music without an id or name leaves that key out.
    val info = LinkedHashMap<String, String>()
    project ?: return info
    info["project_id"] = project.getTimestamp().toString()
    getMusicId(project)?.let { info["music_id"] = it }
    getMusicName(project)?.let { info["music_name"] = it }
    return info
}

/**
 * Both aliases return exactly what getExportUserInfo returns.
 */
fun FadeCalculator.collectUserInfo(project: VideoProject): Map<String, String> = getExportUserInfo(project)

fun FadeCalculator.buildExportUserInfo(project: VideoProject): Map<String, String> = getExportUserInfo(project)

/**
 * The time axis' picture of [project] at [currentTime] (seconds) and axis [scale]: the main-track
 * clips end to end, the audio, stickers, texts and picture-in-picture clips over them, every time in ms.
 * [config] is the axis' TimelineConfig.
 */
fun FadeCalculator.buildTimeLineData(
    project: VideoProject,
    currentTime: Double,
    scale: Float,
    config: Any?
): com.kwai.videoeditor.widget.customView.axis.TimeLineData {
    val data = com.kwai.videoeditor.widget.customView.axis.TimeLineData()
    // The current time arrives in seconds; the axis works in milliseconds.
    data.currentTime = currentTime * 1000
    data.trackConfig = config
    // Running start in ms. Main-track clips are laid end to end from 0, each starting where the
    // previous one ended, so their display ranges are not used.
    var start = 0.0
    project.getTrackAssets().forEachIndexed { index, clip ->
        val speed = if (clip.getSpeed() > 0) clip.getSpeed() else 1.0
        val track = com.kwai.videoeditor.widget.customView.axis.TimeLineData.VideoTrackData()
        track.id = clip.getId()
        // TimeLineDataUtils.getTrackType maps type 0 to VIDEOTRACK, or to VIDEO_TRAILER for a tail
        // clip.
        track.setType(0)
        track.index = index
        track.path = clip.getPath() ?: ""
        track.title = track.path
        track.speed = speed
        track.sourceStart = clip.getClipRange().getStartTime() * 1000
        track.start = start
        // Axis length is the source length divided by speed: 4 s of source at speed 2 becomes 2000
        // ms.
        track.duration = clip.getClipRange().getDuration() / speed * 1000
        track.clipType = clip.getClipType()
        track.scale = scale
        data.clipTracks.add(track)
        start += track.duration
    }
    project.getAudioAssets().forEach { audio ->
        val range = getDisplayRange(audio, project)
        val track = com.kwai.videoeditor.widget.customView.axis.TimeLineData.AudioTrack()
        track.id = audio.getId()
        // These codes match getTrackType: 2 sound effect, 3 recording, 19 TTS, 4 music. Any other
        // audio type shows as music.
        val type = when (audio.getAudioType()) {
            AudioAsset.TYPE_SOUND_EFFECT -> 2
            AudioAsset.TYPE_RECORD -> 3
            AudioAsset.TYPE_TTS -> 19
            else -> 4
        }
        track.setType(type)
        track.trackType = type
        track.path = audio.getPath() ?: ""
        track.title = audio.getName()
        track.rate = if (audio.getSpeed() > 0) audio.getSpeed() else 1.0
        // Start and duration come from the audio's place in the project. The offset and trim end
        // come from the used part of its file, and maxTrim is the file's whole length, all in ms.
        track.start = range.getStartTime() * 1000
        track.duration = range.getDuration() * 1000
        track.offset = audio.getClipRange().getStartTime() * 1000
        track.trimEnd = audio.getClipRange().getEndTime() * 1000
        track.maxTrim = audio.getFileDuration().getDuration() * 1000
        track.fadeDuration = Pair(audio.getFadeInDuration() * 1000, audio.getFadeOutDuration() * 1000)
        track.scale = scale
        data.audioTracks.add(track)
    }
    project.getStickers().forEach { sticker ->
        val range = calculate(sticker, project)
        val track = com.kwai.videoeditor.widget.customView.axis.TimeLineData.StickerTrackData()
        track.id = sticker.getId()
        // getTrackType maps 14 to STICKER.
        track.setType(14)
        track.path = sticker.getPath() ?: ""
        track.title = track.path
        track.start = range.getStartTime() * 1000
        track.duration = range.getDuration() * 1000
        track.scale = scale
        data.tagTracks.add(track)
    }
    project.getSubtitleStickers().forEach { text ->
        val range = calculate(text, project)
        val track = com.kwai.videoeditor.widget.customView.axis.TimeLineData.TextData()
        track.id = text.getId()
        // getTrackType maps 15 to STICKER_SUBTITLE and 16 to STICKER_TEXT.
        track.setType(if (text.isSubtitle()) 15 else 16)
        track.sourceType = com.kwai.videoeditor.proto.kn.SourceType.SourceSticker.value // drawn in the text or subtitle colour
        track.stickerType = text.getStickerType()
        track.title = text.textModel.text
        track.start = range.getStartTime() * 1000
        track.duration = range.getDuration() * 1000
        track.scale = scale
        data.textTracks.add(track)
    }
    // Picture-in-picture clips take their index from the overlay list, and their place from their
    // own display range, not from a running start.
    project.getOverlayTracks().forEachIndexed { index, clip ->
        val track = com.kwai.videoeditor.widget.customView.axis.TimeLineData.PipTrackData()
        track.id = clip.getId()
        // getTrackType maps 18 to PICTURE_IN_PICTURE.
        track.setType(18)
        track.index = index
        track.path = clip.getPath() ?: ""
        track.title = track.path
        track.speed = clip.getSpeed()
        // startTime and endTime keep the clip range in seconds, while sourceStart holds the same
        // start in ms.
        track.startTime = clip.getClipRange().getStartTime()
        track.endTime = clip.getClipRange().getEndTime()
        track.isReversed = clip.isReversed()
        track.sourceStart = clip.getClipRange().getStartTime() * 1000
        track.start = clip.getDisplayRange().getStartTime() * 1000
        track.duration = clip.getDisplayRange().getDuration() * 1000
        track.scale = scale
        data.videoMarkerTracks.add(track)
    }
    return data
}
