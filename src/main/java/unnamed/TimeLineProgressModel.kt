package unnamed

/** What the timeline's progress bar shows: the cursor time of the total (seconds), the zoom, and where each clip ends (fractions). */
class TimeLineProgressModel(
    private var currentTime: Double,
    val totalDuration: Double,
    private var scale: Float,
    val maxScale: Float,
    val clipPositions: List<Double>
) {
    fun getCurrentTime(): Double = currentTime

    fun setCurrentTime(time: Double) {
        currentTime = time
    }

    fun getScale(): Float = scale

    fun setScale(scale: Float) {
        this.scale = scale
    }
}
