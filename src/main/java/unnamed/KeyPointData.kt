package unnamed

/**
 * The beat points of an audio track for the key-point axis: the track's length (ms), the points
 * (seconds from the track's start), its speed and the axis zoom they are drawn at.
 */
class KeyPointData(
    var scale: Double,
    val trackDuration: Double,
    val keyPoints: List<Double>,
    val speed: Double
) {
    constructor(scale: Float, trackDuration: Double, keyPoints: List<Double>, speed: Double) :
        this(scale.toDouble(), trackDuration, keyPoints, speed)

    fun applyScale(scale: Float) {
        this.scale = scale.toDouble()
    }

    override fun equals(other: Any?): Boolean =
        other is KeyPointData && trackDuration == other.trackDuration && keyPoints == other.keyPoints &&
            speed == other.speed

    override fun hashCode(): Int = (trackDuration.hashCode() * 31 + keyPoints.hashCode()) * 31 + speed.hashCode()
}
