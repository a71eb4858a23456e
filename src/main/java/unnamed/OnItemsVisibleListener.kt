package unnamed

/** Hears the list positions that have just come into view. */
interface OnItemsVisibleListener {
    fun onItemsVisible(positions: List<Int>)
}
