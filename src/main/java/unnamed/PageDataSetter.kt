/*
 * Contract for a ViewPager-backed tabbed picker. Callers push page lists through setPageData, then
 * read or drive the current page, selected items, tab dots, loading state and page-change
 * listeners.
 */
package unnamed

import androidx.viewpager.widget.ViewPager

interface PageDataSetter<T : ResourceItem, CT : PickTabItem<T>, VH : PickPageFactory<T, CT>> {
    val viewPager: ViewPager

    /**
     * By default it replaces the pages, reports no more pages, and shows loading and notifies
     * change; implementations decide what each flag does.
     */
    fun setPageData(
        pages: List<CT>,
        adapter: PickPanelListener<T, CT, VH>,
        refresh: Boolean = true,
        append: Boolean = false,
        hasMore: Boolean = false,
        showLoading: Boolean = true,
        notifyChanged: Boolean = true
    )

    fun setLoading(isLoading: Boolean)

    fun getCurrentPage(): Int

    fun setCurrentPage(pageIndex: Int)

    fun getCurrentSelectItemList(): List<T>

    fun setDotVisible(tabIndex: Int, visible: Boolean)

    fun addOnPageChangeListener(listener: ViewPager.OnPageChangeListener)

    fun removeOnPageChangeListener(listener: ViewPager.OnPageChangeListener)
}
