package unnamed

/**
 * Told when a finger starts and stops dragging a seek bar; a two-handle bar also tells where its
 * start and end handles are while dragged and when let go.
 */
interface SeekBarTouchListener {
    fun onStartTracking() {}

    fun onStopTracking() {}

    fun onSeekStarted() {}

    fun onSeekChanged(startDot: Float?, endDot: Float?) {}

    fun onSeekFinished(cancelled: Boolean, startHandle: Boolean, startDot: Float?, endDot: Float?) {}
}
