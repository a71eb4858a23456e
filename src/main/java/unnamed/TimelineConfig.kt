package unnamed

/**
 * How the time axis builds its data from the project: whether the main track shows its clips'
 * key frames and the trailer. One shared instance, got with [Companion.get].
 */
open class TimelineConfig(
    val showKeyFrames: Boolean = true,
    val showTrailer: Boolean = true
) {
    companion object {
        private val DEFAULT = TimelineConfig()

        fun get(): TimelineConfig = DEFAULT
    }
}
