package com.kwai.videoeditor.vega.slideplay

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.kwai.vega.view.VegaView
import com.kwai.videoeditor.vega.model.TemplateData
import unnamed.TemplatePlayViewModel

/**
 * Shows the templates of a list one page each, sliding vertically, starting at the index it is set
 * up with. The current page is told when it becomes or stops being current and when the screen is
 * paused or resumed.
 */
class SlidePlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    VegaView<TemplateData>(context, attrs, defStyleAttr) {

    private val pager = ViewPager2(context).apply { orientation = ViewPager2.ORIENTATION_VERTICAL }
    private val pages = mutableMapOf<Int, SlidePlayFragment>()
    private var items: List<TemplateData> = emptyList()
    private var startIndex = 0
    private var currentPosition = -1
    private var adapter: PageAdapter? = null

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setup(fragmentManager: FragmentManager, index: Int) {
        startIndex = index
        fragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: android.os.Bundle?) {
                if (f is SlidePlayFragment && f.P() == currentPosition) f.S()
            }
        }, false)
        val lifecycleOwner = findLifecycleOwner(context) ?: return
        val pageAdapter = PageAdapter(fragmentManager, lifecycleOwner)
        adapter = pageAdapter
        pager.adapter = pageAdapter
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                select(position)
            }
        })
    }

    private fun findLifecycleOwner(context: Context?): LifecycleOwner? = when (context) {
        is LifecycleOwner -> context
        is ContextWrapper -> findLifecycleOwner(context.baseContext)
        else -> null
    }

    private fun select(position: Int) {
        if (position == currentPosition) return
        pages[currentPosition]?.takeIf { it.view != null }?.T()
        currentPosition = position
        (viewModel as? TemplatePlayViewModel)?.onPageSelected(position)
        pages[position]?.takeIf { it.view != null }?.S()
    }

    override fun showData(isLoadMore: Boolean, data: List<TemplateData>, isLastPage: Boolean) {
        super.showData(isLoadMore, data, isLastPage)
        val first = items.isEmpty()
        items = ArrayList(viewModel?.items ?: data)
        adapter?.notifyDataSetChanged()
        if (first && items.isNotEmpty()) {
            pager.setCurrentItem(startIndex.coerceIn(0, items.size - 1), false)
            select(pager.currentItem)
        }
    }

    override fun onPaused() {
        super.onPaused()
        items = ArrayList(viewModel?.items ?: items)
        adapter?.notifyDataSetChanged()
    }

    override fun onPause() {
        super.onPause()
        pages[currentPosition]?.takeIf { it.view != null }?.V()
    }

    override fun onResume() {
        super.onResume()
        pages[currentPosition]?.takeIf { it.view != null }?.U()
    }

    private inner class PageAdapter(fragmentManager: FragmentManager, owner: LifecycleOwner) :
        FragmentStateAdapter(fragmentManager, owner.lifecycle) {

        override fun getItemCount(): Int = items.size

        override fun createFragment(position: Int): Fragment {
            val fragment = SlidePlayFragment()
            fragment.bind(items[position], position)
            pages[position] = fragment
            return fragment
        }
    }
}
