package unnamed

/** A marker that redraws its content when its data or the axis display mode changes. */
interface MarkerListener {
    fun refreshData() {}

    fun applyMarkerTypeMargin(type: Int) {}

    fun animateBody(show: Boolean) {}
}
