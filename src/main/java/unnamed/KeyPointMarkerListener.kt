package unnamed

/** Told while a beat point is dragged and when it is let go, with its time. */
interface KeyPointMarkerListener {
    fun onKeyPointMoved(time: Double)

    fun onKeyPointMoveEnd(time: Double)
}
