package unnamed

/** The frame rate of the last project saved from the camera, kept for the next recording's settings. */
object FrameRateRecorder {
    @JvmStatic
    var lastFrameRate = 0
        private set

    @JvmStatic
    fun record(frameRate: Int) {
        lastFrameRate = frameRate
        Logger.i("FrameRateRecorder", "project saved at $frameRate fps")
    }
}
