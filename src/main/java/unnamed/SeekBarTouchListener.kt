package unnamed

/** Told when a finger starts and stops dragging a seek bar. */
interface SeekBarTouchListener {
    fun onStartTracking()

    fun onStopTracking()
}
