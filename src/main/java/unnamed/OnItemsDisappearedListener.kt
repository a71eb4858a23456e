package unnamed

/** Hears the list positions that have left the view, and how long (ms) they were shown. */
interface OnItemsDisappearedListener {
    fun onItemsDisappeared(positions: List<Int>, durationMs: Long)
}
