package unnamed

/** Speed seek bar events under the names the TTS speed dialog uses. */
interface SeekBarListener : MarkerSeekBarListener {
    fun onStartSeek()

    fun onStopSeek()

    override fun onSeekStart() = onStartSeek()

    override fun onSeekStop() = onStopSeek()
}
