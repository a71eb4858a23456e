package unnamed

/** Places a sticker on the project's timeline. */
object AssetTimeHelper {
    /**
     * A sticker bound to a clip keeps its range in that clip's own time; this shifts it to track
     * time (range start - clip-range start + display start). An unbound sticker's range is
     * already in track time.
     */
    fun getTimelineRange(project: VideoProject, sticker: StickerEffect): TimeRange {
        val range = sticker.getTimeRange()
        val clip = if (sticker.getBindTrackId() == 0L) null else project.getClipById(sticker.getBindTrackId())
        if (clip == null) {
            return range
        }
        val shift = clip.getDisplayRange().getStartTime() - clip.getClipRange().getStartTime()
        return TimeRange(range.getStartTime() + shift, range.getEndTime() + shift)
    }
}
