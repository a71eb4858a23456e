package unnamed

interface PageDataSetter<T : ResourceItem, CT : ResourceCategory<T>, VH : CategoryViewHolder<T, CT>> {
    /**
     * By default it refreshes with loading shown and changes notified, without appending.
     */
    fun setPageData(
        pages: List<CT>,
        adapter: CategoryAdapter<T, CT, VH>,
        refresh: Boolean = true,
        append: Boolean = false,
        hasMore: Boolean = false,
        showLoading: Boolean = true,
        notifyChanged: Boolean = true
    )
}
