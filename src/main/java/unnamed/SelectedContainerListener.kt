package unnamed

/** What the selected-media strip asks of its owner. */
interface SelectedContainerListener {
    fun onDeleteItem(index: Int)

    fun onItemRequested(index: Int)

    fun onItemMoved(from: Int, to: Int)

    fun onPreviewItem(index: Int)
}
