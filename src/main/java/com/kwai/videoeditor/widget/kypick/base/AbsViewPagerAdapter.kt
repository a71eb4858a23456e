/*
 * Builds ViewPager pages by asking the controller for a creator per position, creating the page
 * view and binding it to that position's entry, then adding it to the container. The page view
 * itself is the key object, so isViewFromObject compares by equality and destroyItem removes that
 * same view.
 */
package com.kwai.videoeditor.widget.kypick.base

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import unnamed.PageController

abstract class AbsViewPagerAdapter<T, I>(private val controller: PageController<T, I>) : PagerAdapter() {
    protected val dataList: MutableList<T> = ArrayList()

    fun setDataList(data: List<T>) {
        dataList.clear()
        dataList.addAll(data)
        notifyDataSetChanged()
    }

    override fun destroyItem(container: View, position: Int, obj: Any) {
        (container as ViewPager).removeView(obj as View)
    }

    override fun getCount(): Int {
        return dataList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = createView(position, container)
        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return obj == view
    }

    private fun createView(position: Int, group: ViewGroup): View {
        val creator = controller.getCreator(position)
        val view = creator.createPage(group.context)
        // With an empty list the page is still created but left unbound.
        if (!dataList.isEmpty()) {
            creator.bindPage(position, dataList[position])
        }
        return view
    }


}
