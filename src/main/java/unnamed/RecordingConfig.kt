package unnamed

/** How one camera segment is recorded: into [dstFile], with the hardware encoder when [isUseHWEncode]. */
class RecordingConfig(val dstFile: String, val isUseHWEncode: Boolean) {
    /** The picture's rotation in degrees. */
    var rotation = 0

    /** The recording speed; 2 records at twice the speed, so the segment plays back fast. */
    var speed = 1f

    private var audioOn = false
    private var frameIntervalMs = 0L

    fun setAudioEnabled(enabled: Boolean) {
        audioOn = enabled
    }

    fun isAudioEnabled(): Boolean = audioOn

    /** How often, in ms, the recorder reports a frame. */
    fun setFrameInterval(intervalMs: Long) {
        frameIntervalMs = intervalMs
    }

    fun getFrameInterval(): Long = frameIntervalMs
}
