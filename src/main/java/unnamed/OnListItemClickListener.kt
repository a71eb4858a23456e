package unnamed

/** Hears a click on one item of a list. */
interface OnListItemClickListener<T> {
    fun onItemClick(item: T)
}
