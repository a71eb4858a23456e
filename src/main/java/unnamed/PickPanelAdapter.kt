package unnamed

/**
 * Drives an effect pick panel for its host: makes each page, keeps what is picked (downloading an
 * item's files when it is picked) and tells the host through its ItemClickListener.
 * singleSelect keeps one pick per page; unique keeps one pick over all pages.
 */
class PickPanelAdapter @JvmOverloads constructor(
    listener: ItemClickListener<EffectItem>?,
    singleSelect: Boolean = true,
    allowToggle: Boolean = false,
    clickToDeselect: Boolean = false,
    unique: Boolean = false,
    val isCartoon: Boolean = false,
    val isComposeCartoon: Boolean = false,
    val needToastOnMaxItem: Boolean = false
) : PickPanelListener<EffectItem, EffectGroup, PickItemType> {

    val pickListener = MaterialPickListener(listener, singleSelect && !unique, allowToggle, clickToDeselect, CoverDownloadSource())

    private val pages = HashMap<Int, PickItemType>()

    var currentPage = 0
        private set

    override fun getPageFactory(position: Int): PickItemType = pages.getOrPut(position) { PickItemType(pickListener) }

    override fun onPageChanged(position: Int) {
        currentPage = position
        pages.forEach { (index, page) ->
            (page.getAdapter() as? com.kwai.videoeditor.widget.customView.viewpager.CommonRecycleAdapter<*>)?.setPlaying(index == position)
        }
    }

    override fun getSelectedGroupIds(): Set<Int>? = pickListener.getGroupIds()

    override fun getSelectInfo(): Triple<Int, Int, EffectItem>? = pickListener.getCurrentSelection()

    override fun getSelectedList(): List<EffectItem> = pickListener.getSelectedItems()

    override fun clear() {
        pickListener.clearAll()
        pages.clear()
    }

    /** Marks the items whose ids are given as picked, on every page. */
    fun setSelectedIds(ids: List<Int>) = pickListener.batchUpdateSelectStatus(ids)

    fun setSelectedEffects(effectIds: List<Int>) = setSelectedIds(effectIds)

    /** Shows the item at (page, index) as picked when the list marks it so (the effect being replaced); else nothing is picked. */
    fun selectItem(page: Int, index: Int) {
        val item = itemAt(page, index) ?: return
        pickListener.setItemSelected(page, index, item)
    }

    fun select(page: Int, index: Int) = selectItem(page, index)

    fun scrollToItem(page: Int, index: Int) {
        pages[page]?.getRecyclerView()?.scrollToPosition(index)
    }

    fun notifyItemChanged(page: Int, index: Int) {
        pages[page]?.getAdapter()?.notifyItemChanged(index)
    }

    private fun itemAt(page: Int, index: Int): EffectItem? {
        val adapter = pages[page]?.getAdapter() as? com.kwai.videoeditor.widget.customView.viewpager.CommonRecycleAdapter<*> ?: return null
        return adapter.itemList.getOrNull(index) as? EffectItem
    }
}
