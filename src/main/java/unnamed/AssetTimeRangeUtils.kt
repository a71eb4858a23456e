package unnamed

/** Where an asset plays in the project's time. */
object AssetTimeRangeUtils {
    /** The text's span on the timeline, kept inside the project's length when that is known. */
    fun computeTimeRange(track: TextTrackItem, project: VideoProject): TimeRange {
        val range = track.displayRange
        val projectDuration = project.getDuration()
        if (projectDuration <= 0.0) {
            return range
        }
        val start = range.startTime.coerceIn(0.0, projectDuration)
        val end = range.endTime.coerceIn(start, projectDuration)
        return TimeRange(start, end)
    }
}
