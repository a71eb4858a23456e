package unnamed

import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.videoeffect.VideoEffect
import com.kwai.videoeditor.proto.kn.PreProcessor
import com.kwai.videoeditor.proto.kn.PropertyKeyFrame
import com.kwai.videoeditor.proto.kn.VideoFaceMagicModel

/**
 * Time and lookup helpers over a project. The project has one timeline in seconds: clips,
 * stickers, texts and audio are placed on it by their display range, and the player plays that
 * same timeline, so player, timeline, display and axis times are the same number clamped to the
 * project's length. Times inside an asset count from the asset's start.
 */
object TimelineUtils {
    private const val EPSILON = 1e-3

    // ---- time conversions

    @JvmStatic
    fun toTimelineTime(project: VideoProject, time: Double): Double = clamp(project, time)

    @JvmStatic
    fun toPlayerTime(project: VideoProject, time: Double): Double = clamp(project, time)

    @JvmStatic
    fun toDisplayTime(project: VideoProject, time: Double): Double = toTimelineTime(project, time)

    @JvmStatic
    fun toSeconds(project: VideoProject, time: Double): Double = toTimelineTime(project, time)

    @JvmStatic
    fun toProjectTime(project: VideoProject, time: Double): Double = toTimelineTime(project, time)

    @JvmStatic
    fun toRealTime(project: VideoProject, time: Double): Double = toTimelineTime(project, time)

    @JvmStatic
    fun toSourceTime(project: VideoProject, time: Double): Double = toPlayerTime(project, time)

    @JvmStatic
    fun toSeekPosition(project: VideoProject, time: Double): Double = toPlayerTime(project, time)

    @JvmStatic
    fun toTimelinePosition(project: VideoProject, time: Double): Double = toTimelineTime(project, time)

    @JvmStatic
    fun timeToPosition(project: VideoProject, time: Double): Double = toTimelineTime(project, time)

    @JvmStatic
    fun positionToTime(project: VideoProject, position: Double): Double = toPlayerTime(project, position)

    @JvmStatic
    fun playerToAxisTime(project: VideoProject, time: Double): Double = toTimelineTime(project, time)

    @JvmStatic
    fun axisToPlayerTime(project: VideoProject, time: Double): Double = toPlayerTime(project, time)

    @JvmStatic
    fun getCurrentTime(project: VideoProject, playerTime: Double): Double = toTimelineTime(project, playerTime)

    @JvmStatic
    fun calculateDuration(project: VideoProject?, duration: Double): Double =
        if (project == null) duration else maxOf(duration, getTotalDuration(project))

    /** Time inside the clip with the given id of a project time (the clip's own start is 0). */
    @JvmStatic
    fun mapTime(project: VideoProject, clipId: Long, time: Double): Double {
        val clip = getClip(project, clipId) ?: return time
        return time - clip.getDisplayRange().getStartTime()
    }

    /** Time inside the asset of a player time. */
    @JvmStatic
    fun getClipTime(project: VideoProject, playerTime: Double, asset: Any): Double {
        val range = rangeOf(asset) ?: return playerTime
        return toTimelineTime(project, playerTime) - range.getStartTime()
    }

    /** Time inside the clip with the given id of a project time. */
    @JvmStatic
    fun getClipTime(project: VideoProject, clipId: Long, time: Double): Double = mapTime(project, clipId, time)

    @JvmStatic
    fun getRelativeTime(project: VideoProject, playerTime: Double, asset: Any): Double =
        getClipTime(project, playerTime, asset)

    @JvmStatic
    fun toTrackTime(project: VideoProject, time: Double, asset: Any): Double = getClipTime(project, time, asset)

    // ---- durations

    @JvmStatic
    fun getTotalDuration(project: VideoProject): Double {
        val end = project.getTrackAssets().maxOfOrNull { it.getDisplayRange().getEndTime() } ?: 0.0
        return maxOf(end, project.getDuration())
    }

    @JvmStatic
    fun getDuration(project: VideoProject): Double = getTotalDuration(project)

    @JvmStatic
    fun getDurationSeconds(project: VideoProject): Double = getTotalDuration(project)

    @JvmStatic
    fun getDisplayDuration(project: VideoProject): Double = getTotalDuration(project)

    @JvmStatic
    fun getVideoDuration(project: VideoProject): Double = getTotalDuration(project)

    // ---- the project's kind

    @JvmStatic
    fun isMvProject(project: VideoProject): Boolean = project.getMvAsset() != null

    @JvmStatic
    fun isTtvProject(project: VideoProject): Boolean = project.getTextVideoAsset() != null

    @JvmStatic
    fun hasTrailer(project: VideoProject): Boolean = getTrailerTrack(project) != null

    // ---- clips of the main track and picture-in-picture

    @JvmStatic
    fun getClip(project: VideoProject, id: Long): Clip? =
        project.getTrackAssets().firstOrNull { it.getId() == id }
            ?: project.getOverlayTracks().firstOrNull { it.getId() == id }

    @JvmStatic
    fun findTrackById(project: VideoProject, id: Long): Clip? = getClip(project, id)

    @JvmStatic
    fun findAssetById(project: VideoProject, id: Long): Clip? = getClip(project, id)

    @JvmStatic
    fun getClipCount(project: VideoProject): Int = project.getTrackAssets().size

    @JvmStatic
    fun getTrackCount(project: VideoProject): Int = project.getTrackAssets().size

    @JvmStatic
    fun getVideoTrackCount(project: VideoProject): Int =
        project.getTrackAssets().count { it.getTrackType() == Clip.PlayerTrackType.VIDEO_TRACK }

    /** The main-track clip playing at a time; the last clip at or past the end. */
    @JvmStatic
    fun getClipAt(project: VideoProject, time: Double): Clip? {
        val clips = project.getTrackAssets()
        val t = toTimelineTime(project, time)
        return clips.firstOrNull { t >= it.getDisplayRange().getStartTime() && t < it.getDisplayRange().getEndTime() }
            ?: clips.lastOrNull()?.takeIf { t >= it.getDisplayRange().getEndTime() - EPSILON }
    }

    @JvmStatic
    fun getVideoTrackAt(project: VideoProject, time: Double): Clip? = getClipAt(project, time)

    @JvmStatic
    fun getClipTrackAt(project: VideoProject, time: Double): Clip? = getClipAt(project, time)

    @JvmStatic
    fun getTrailerTrack(project: VideoProject): Clip? =
        project.getTrackAssets().lastOrNull { it.getTrackType() == Clip.PlayerTrackType.TRAILER }

    @JvmStatic
    fun getTrackStartTime(project: VideoProject, id: Long): Double =
        getClip(project, id)?.getDisplayRange()?.getStartTime() ?: 0.0

    @JvmStatic
    fun getTrackEndTime(project: VideoProject, id: Long): Double =
        getClip(project, id)?.getDisplayRange()?.getEndTime() ?: 0.0

    @JvmStatic
    fun getAssetStartTime(project: VideoProject, id: Long): Double = getTrackStartTime(project, id)

    @JvmStatic
    fun getTimeOfTrack(project: VideoProject, id: Long): Double = getTrackStartTime(project, id)

    /** A transition sits where its clip ends and the next begins. */
    @JvmStatic
    fun getTransitionTime(project: VideoProject, id: Long): Double = getTrackEndTime(project, id)

    /** Timeline start of the main-track clip that starts at the given time. */
    @JvmStatic
    fun getClipStartTime(project: VideoProject, clipStart: Double): Double =
        clipStartingAt(project, clipStart)?.getDisplayRange()?.getStartTime() ?: toTimelineTime(project, clipStart)

    /** Timeline end of the main-track clip that starts at the given time. */
    @JvmStatic
    fun getClipEndTime(project: VideoProject, clipStart: Double): Double =
        clipStartingAt(project, clipStart)?.getDisplayRange()?.getEndTime() ?: toTimelineTime(project, clipStart)

    @JvmStatic
    fun getStartTime(project: VideoProject, asset: Any?): Double =
        asset?.let { rangeOf(it) }?.getStartTime() ?: 0.0

    @JvmStatic
    fun getEndTime(project: VideoProject, asset: Any?): Double =
        asset?.let { rangeOf(it) }?.getEndTime() ?: 0.0

    /** The time a split at the current time cuts the clip with the given id, kept inside the clip. */
    @JvmStatic
    fun getSplitTime(project: VideoProject, id: Long, currentTime: Double): Double {
        val range = getClip(project, id)?.getDisplayRange() ?: return toTimelineTime(project, currentTime)
        return currentTime.coerceIn(range.getStartTime(), range.getEndTime())
    }

    @JvmStatic
    fun getProcessor(project: VideoProject, clip: Clip): PreProcessor? {
        val index = project.getTrackAssets().indexOf(clip)
        return project.getProcessors().getOrNull(index)
    }

    @JvmStatic
    fun getFaceMagicsAt(project: VideoProject, time: Double): Array<Any> {
        val clip = getClipAt(project, time) ?: return emptyArray()
        val inClip = time - clip.getDisplayRange().getStartTime()
        return clip.getFaceMagics().filter { isInside(it, inClip) }.toTypedArray<Any>()
    }

    // ---- texts and stickers

    @JvmStatic
    fun findTextTrack(project: VideoProject, id: Long): TextTrackItem? =
        project.getSubtitleStickers().firstOrNull { it.getId() == id }

    @JvmStatic
    fun findTextTrack(args: VideoEditor.TimeLineArgs, id: Long): TextTrackItem? =
        args.mTextTrackAssets.firstOrNull { it.getId() == id }

    @JvmStatic
    fun findTextTrackById(project: VideoProject, id: Long): TextTrackItem? = findTextTrack(project, id)

    @JvmStatic
    fun findTextTrackItem(project: VideoProject, id: Long): TextTrackItem? = findTextTrack(project, id)

    @JvmStatic
    fun getTextTrackById(project: VideoProject, id: Long): TextTrackItem? = findTextTrack(project, id)

    @JvmStatic
    fun findTextAsset(project: VideoProject, id: Long): TextTrackItem? = findTextTrack(project, id)

    @JvmStatic
    fun findSubtitleItem(project: VideoProject, id: Long): TextTrackItem? = findTextTrack(project, id)

    @JvmStatic
    fun findStickerAsset(project: VideoProject, id: Long): TextTrackItem? = findTextTrack(project, id)

    @JvmStatic
    fun getTextItemsAt(project: VideoProject, time: Double): List<TextTrackItem> =
        project.getSubtitleStickers().filter { it.getDisplayRange().contains(toTimelineTime(project, time)) }

    @JvmStatic
    fun findSubtitlesAtTime(project: VideoProject, time: Double): List<TextTrackItem> = getTextItemsAt(project, time)

    /** The text with the given id when it shows at the time (in milliseconds), else null. */
    @JvmStatic
    fun findTextTrackItemAt(project: VideoProject, timeMs: Double, id: Long): TextTrackItem? =
        getTextItemsAt(project, timeMs / 1000.0).firstOrNull { it.getId() == id }

    @JvmStatic
    fun findEffectById(project: VideoProject, id: Long): VideoEffect? = project.getEffectById(id)

    // ---- key frames

    /**
     * The key frame of an asset at a player time: the frame at that time, else the last one
     * before it (the first one before all frames), given the asked time. An asset without key
     * frames gets an empty frame.
     */
    @JvmStatic
    fun keyFrameAt(project: VideoProject, playerTime: Double, asset: Any): PropertyKeyFrame {
        val time = getClipTime(project, playerTime, asset)
        val frames = keyFramesOf(asset).sortedBy { it.timeStamp }
        val frame = frames.lastOrNull { it.timeStamp <= time + EPSILON } ?: frames.firstOrNull()
        return (frame?.clone() ?: PropertyKeyFrame()).also { it.timeStamp = time }
    }

    @JvmStatic
    fun getKeyFrame(project: VideoProject, playerTime: Double, asset: Any): PropertyKeyFrame =
        keyFrameAt(project, playerTime, asset)

    @JvmStatic
    fun findKeyFrame(project: VideoProject, playerTime: Double, asset: Any): PropertyKeyFrame =
        keyFrameAt(project, playerTime, asset)

    @JvmStatic
    fun getCurrentKeyFrame(project: VideoProject, playerTime: Double, asset: Any): PropertyKeyFrame =
        keyFrameAt(project, playerTime, asset)

    /** The project as the template's timeline: a copy that later edits do not change. */
    @JvmStatic
    fun buildTimeline(project: VideoProject): VideoProject = project.copy()

    private fun clamp(project: VideoProject, time: Double): Double {
        val duration = getTotalDuration(project)
        return if (duration <= 0.0) maxOf(time, 0.0) else time.coerceIn(0.0, duration)
    }

    private fun clipStartingAt(project: VideoProject, start: Double): Clip? =
        project.getTrackAssets().firstOrNull { Math.abs(it.getDisplayRange().getStartTime() - start) < EPSILON }

    private fun isInside(model: VideoFaceMagicModel, time: Double): Boolean {
        val range = model.displayRange ?: return true
        return time >= range.start && time < range.start + range.duration
    }

    private fun rangeOf(asset: Any): TimeRange? = when (asset) {
        is ClipTrack -> asset.getDisplayRange()
        is TimeRange -> asset
        else -> null
    }

    private fun keyFramesOf(asset: Any): List<PropertyKeyFrame> = (asset as? ClipTrack)?.getPropertyKeyFrames() ?: emptyList()
}
