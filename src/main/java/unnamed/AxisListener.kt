package unnamed

/** Told of the key-point axis: its scrolling and the dragging of its beat points. */
interface AxisListener {
    fun onAxisScrolled(fromUser: Boolean, time: Double) {}

    fun onKeyPointMoved(time: Double) {}

    fun onKeyPointMoveEnd(time: Double) {}

    fun onScrollFinished(dragFinished: Boolean, dataTime: Double) {}

    fun onScrollIdle(dataTime: Double) {}

    fun onScrollActive(dataTime: Double) {}
}
