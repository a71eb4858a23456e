/*
 * Pages a ready-made list of RecyclerViews in a ViewPager. Each page view doubles as its page key:
 * instantiateItem adds and returns the same view, isViewFromObject compares by identity, and
 * destroyItem removes the view from the container. setViews replaces the whole list and then
 * notifies the pager.
 */
package com.kwai.videoeditor.ui.adapter.cameraadapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

class CameraMagicPagerAdapter : PagerAdapter() {
    val pages = mutableListOf<RecyclerView>()

    fun setViews(views: List<RecyclerView>) {
        if (pages.size > 0) {
            pages.clear()
        }

        pages.addAll(views)

        notifyDataSetChanged()
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return pages.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(pages.get(position))
        return pages.get(position)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }


}
