package unnamed

import com.kwai.video.editorsdk2.ExternalFilterRequestListenerV2
import com.kwai.videoeditor.proto.kn.AssetTransform
import com.kwai.videoeditor.proto.kn.MaskOption
import com.kwai.videoeditor.proto.kn.PropertyKeyFrame

/**
 * Time ranges of the project's assets on the timeline. An asset bound to a clip (bindTrackId
 * not 0) keeps its times inside that clip and moves with it; an unbound asset keeps project
 * times. Ranges are cut to the project's length.
 */
object FadeCalculator {
    /**
     * An MV export's filter: the template's own filter, with the times (seconds) where the cover
     * ends and the tail starts (null without a tail), between which frames fade by [fadeRatio].
     */
    fun createFilterRequestListener(
        resourcePath: String,
        coverOffsetTime: Double,
        filter: ExternalFilterRequestListenerV2,
        tailOffsetTime: Double?,
        fadeRatio: Float
    ): ExternalFilterRequestListenerV2 = MvFilterRequestListener(resourcePath, coverOffsetTime, filter, tailOffsetTime, fadeRatio)

    class MvFilterRequestListener(
        val resourcePath: String,
        val coverOffsetTime: Double,
        val filter: ExternalFilterRequestListenerV2,
        val tailOffsetTime: Double?,
        val fadeRatio: Float
    ) : ExternalFilterRequestListenerV2

    private const val END_MARGIN = 0.04

    @JvmStatic
    val instance: FadeCalculator
        get() = this

    @JvmStatic
    fun findClipById(id: Long, project: VideoProject): Clip? {
        return project.getTrackAssets().firstOrNull { it.getId() == id }
            ?: project.getOverlayTracks().firstOrNull { it.getId() == id }
    }

    /** The clip with the given id as a trim sees it: its clip range is the part of its source it may be trimmed within. */
    @JvmStatic
    fun findVideoTrack(id: Long, project: VideoProject): Clip? = findClipById(id, project)?.copy()?.apply { setClipRange(getClippedRange()) }

    /** Project time of a time inside the source of the clip with the given id. */
    @JvmStatic
    fun getProjectTime(project: VideoProject, clipTime: Double, clipId: Long): Double {
        val clip = findClipById(clipId, project) ?: return clipTime
        return clip.getDisplayRange().getStartTime() + (clipTime - clip.getClipRange().getStartTime()) / clip.getSpeed()
    }

    /** Project time of an asset time: bound assets count from their clip's start. */
    @JvmStatic
    fun toProjectTime(project: VideoProject, time: Double, bindTrackId: Long): Double {
        if (bindTrackId == 0L) {
            return time
        }
        val clip = findClipById(bindTrackId, project) ?: return time
        return clip.getDisplayRange().getStartTime() + time
    }

    /** Project time of a time of an asset on the timeline: its display range already has its speed. */
    @JvmStatic
    fun convertTrackTime(project: VideoProject, time: Double, speed: Double): Double = time

    /** Time inside the clip with the given id of a project time. */
    @JvmStatic
    fun toClipTime(project: VideoProject, time: Double, clipId: Long): Double {
        val clip = findClipById(clipId, project) ?: return time
        return time - clip.getDisplayRange().getStartTime()
    }

    @JvmStatic
    fun computeStartTime(project: VideoProject, range: TimeRange, bindTrackId: Long): Double =
        toProjectTime(project, range.getStartTime(), bindTrackId)

    @JvmStatic
    fun getAbsoluteRange(range: TimeRange, bindTrackId: Long, project: VideoProject): TimeRange? {
        val start = toProjectTime(project, range.getStartTime(), bindTrackId)
        val end = toProjectTime(project, range.getEndTime(), bindTrackId)
        return cut(project, start, end)
    }

    /** A possibly bound range on the project timeline; null when anything is missing. */
    @JvmStatic
    fun getRealTimeRange(range: TimeRange?, bindTrackId: Long?, project: VideoProject?): TimeRange? {
        if (range == null || project == null) {
            return null
        }
        return getAbsoluteRange(range, bindTrackId ?: 0L, project)
    }

    @JvmStatic
    fun displayDuration(project: VideoProject, range: TimeRange, bindTrackId: Long): Double {
        val absolute = getAbsoluteRange(range, bindTrackId, project) ?: return 0.0
        return absolute.getDuration()
    }

    /** The range of an effect or sticker cut to the project; null when it starts past the end. */
    @JvmStatic
    fun calculate(range: TimeRange, key: Any?, project: VideoProject): TimeRange? =
        cut(project, range.getStartTime(), range.getEndTime())

    /** A range of the given length from a position, cut to the project. */
    @JvmStatic
    fun calculate(project: VideoProject, position: Double, duration: Double): TimeRange? =
        cut(project, position, position + duration)

    /** The project range of an audio, sticker, text or clip. */
    @JvmStatic
    fun calculate(asset: Any, project: VideoProject): TimeRange {
        val range: TimeRange
        val bindTrackId: Long
        when (asset) {
            is Clip -> return asset.getDisplayRange()
            is SubtitleAsset -> return asset.getDisplayRange()
            is ClipTrack -> {
                range = asset.getDisplayRange()
                bindTrackId = asset.getBindTrackId()
            }
            else -> return TimeRange(0.0, 0.0)
        }
        return TimeRange(toProjectTime(project, range.getStartTime(), bindTrackId),
            toProjectTime(project, range.getEndTime(), bindTrackId))
    }

    /** The project range an audio plays over. */
    @JvmStatic
    fun calculatePlayRange(asset: Any, project: VideoProject): TimeRange = calculate(asset, project)

    /** Project time of an audio time (audio times are project times, cut to the project). */
    @JvmStatic
    fun computeFadeTime(project: VideoProject, time: Double, fadeConfig: Any?): Double =
        time.coerceIn(0.0, maxOf(maxDuration(project), 0.0))

    /** A start inside a clip, kept within the clip. */
    @JvmStatic
    fun calculateFade(project: VideoProject, start: Double, clipDuration: Number): Double =
        start.coerceIn(0.0, maxOf(clipDuration.toDouble(), 0.0))

    @JvmStatic
    fun calculateFadeOut(project: VideoProject, start: Double, clipDuration: Number): Double =
        calculateFade(project, start, clipDuration)

    @JvmStatic
    fun maxDuration(project: VideoProject): Double {
        val end = project.getTrackAssets().maxOfOrNull { it.getDisplayRange().getEndTime() } ?: 0.0
        return maxOf(end, project.getDuration())
    }

    /** A seek time at the given start, kept a little before the project's end. */
    @JvmStatic
    fun getClosetTimeToEnd(project: VideoProject, start: Double, trackIndex: Int): Double =
        minOf(start, maxDuration(project) - END_MARGIN).coerceAtLeast(0.0)

    @JvmStatic
    fun getMaxZOrder(project: VideoProject): Int =
        project.getStickers().maxOfOrNull { it.getZOrder() } ?: 0

    /** Stickers showing at a time, lowest layer first. */
    @JvmStatic
    fun getAssetsAtTime(project: VideoProject, time: Double): List<StickerEffect> =
        project.getStickers()
            .filter { calculate(it, project).contains(time) }
            .sortedBy { it.getLayerIndex() }

    @JvmStatic
    fun getDisplayRange(asset: Any, project: VideoProject): TimeRange = calculate(asset, project)

    @JvmStatic
    fun defaultTransform(): AssetTransform = TransformHelper.defaultTransform()

    @JvmStatic
    fun createDefaultTransform(): AssetTransform = defaultTransform()

    @JvmStatic
    fun newTransform(): AssetTransform = defaultTransform()

    @JvmStatic
    fun defaultKeyFrame(): PropertyKeyFrame = PropertyKeyFrame(timeStamp = 0.0, assetTransform = defaultTransform(), maskOption = createDefault())

    @JvmStatic
    fun defaultSubAssetKeyFrame(): PropertyKeyFrame = defaultKeyFrame()

    @JvmStatic
    fun createDefault(): MaskOption = MaskOption(transform = AssetTransform(), scaleX = 1.0, scaleY = 1.0)

    private fun cut(project: VideoProject, start: Double, end: Double): TimeRange? {
        val duration = maxDuration(project)
        if (duration > 0.0 && start >= duration) {
            return null
        }
        val from = maxOf(start, 0.0)
        val to = if (duration > 0.0) minOf(end, duration) else end
        return TimeRange(from, maxOf(from, to))
    }
}
