package unnamed

/** Changes of a media selection, told to the listeners of a [MediaSelector]. */
interface Event {
    fun onListChanged(list: MutableList<Media2>)

    fun onItemChanged(item: Media2)

    fun onItemSelected(itemTag: Media2, itemIndex: Int)

    fun onRangeChanged(positionStart: Int, itemCount: Int)
}
