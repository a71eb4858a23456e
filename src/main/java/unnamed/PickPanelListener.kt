package unnamed

/** What a pick panel asks of its owner: page factories, the selection, and page changes. */
interface PickPanelListener<T : ResourceItem, CT : PickTabItem<T>, VH : PickPageFactory<T, CT>> {
    fun getPageFactory(position: Int): VH

    fun onPageChanged(position: Int)

    fun getSelectedGroupIds(): Set<Int>?

    /** (page, index, item) of the last picked item, or null. */
    fun getSelectInfo(): Triple<Int, Int, T>?

    fun getSelectedList(): List<T>

    fun clear()
}
