package unnamed

/** The part of a source a thumbnail strip shows: [startTime]..[endTime] (s) played at [speed]. */
data class ThumbnailData(
    val path: String,
    val startTime: Double,
    val endTime: Double,
    val duration: Double,
    val speed: Float,
    val isReversed: Boolean
)
