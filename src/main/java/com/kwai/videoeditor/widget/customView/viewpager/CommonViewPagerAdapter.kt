/*
 * Pager adapter whose pages are views built by the factory the listener returns for each position,
 * and each view itself serves as the page key. Each position's list adapter is cached after first
 * creation and passed back to bind when that page is rebuilt.
 */
package com.kwai.videoeditor.widget.customView.viewpager

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import unnamed.PickPageFactory
import unnamed.PickPanelListener
import unnamed.PickTabItem
import unnamed.ResourceItem

class CommonViewPagerAdapter<T : ResourceItem, CT : PickTabItem<T>, VH : PickPageFactory<T, CT>>(data: List<CT>, creator: PickPanelListener<T, CT, VH>) : PagerAdapter() {

    val items: List<CT> = data
    val creator: PickPanelListener<T, CT, VH> = creator

    /**
     * Survives destroyItem, which only removes the view.
     */
    private val adapters = hashMapOf<Int, CommonRecycleAdapter<T>>()

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return `object` == view
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return items[position].title()
    }

    override fun destroyItem(container: View, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
    }

    fun createPage(position: Int, container: ViewGroup): View {
        val pageFactory = creator.getPageFactory(position)
        val pageView = pageFactory.createView(container.context)
        if (items.isNotEmpty()) {
            // On a page's first creation, the cached adapter passed here is null.
            pageFactory.bind(container.context, position, items[position], adapters[position])
        }
        adapters[position] ?: let {
            // The factory's adapter must be a non-null CommonRecycleAdapter, or this cast throws.
            adapters[position] = pageFactory.getAdapter() as CommonRecycleAdapter<T>
        }
        return pageView
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = createPage(position, container)
        container.addView(page)
        return page
    }
}
