package unnamed

/**
 * The waveform part of the key-point axis: the length shown (ms), where in the file it starts
 * (ms), the file and its full length (ms), the speed and the axis zoom.
 */
class WaveScaleData(
    var scale: Double,
    val trackDuration: Double,
    val startTime: Double,
    val path: String?,
    val fileDuration: Double,
    val speed: Double
) {
    constructor(scale: Float, trackDuration: Double, startTime: Double, path: String?, fileDuration: Double, speed: Double) :
        this(scale.toDouble(), trackDuration, startTime, path, fileDuration, speed)

    fun applyScale(scale: Float) {
        this.scale = scale.toDouble()
    }

    override fun equals(other: Any?): Boolean =
        other is WaveScaleData && trackDuration == other.trackDuration && startTime == other.startTime &&
            path == other.path && fileDuration == other.fileDuration && speed == other.speed

    override fun hashCode(): Int = listOf(trackDuration, startTime, path, fileDuration, speed).hashCode()
}
