package com.kwai.videoeditor.vega.tab

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.kwai.vega.view.VegaView
import com.kwai.videoeditor.R
import unnamed.TabViewModel

/**
 * The template tabs: a tab strip over pages that each show one tab's feed. The tab the view model
 * names as default is selected once the tabs arrive.
 */
class TabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    VegaView<TabBean>(context, attrs, defStyleAttr) {

    private var fragmentManager: FragmentManager? = null
    private var viewGroup: ViewGroup? = null
    private lateinit var tabLayout: TabLayout
    private lateinit var pager: ViewPager
    private var tabs: List<TabBean> = emptyList()

    fun setFragmentManager(fragmentManager: FragmentManager) {
        this.fragmentManager = fragmentManager
    }

    fun setViewGroup(viewGroup: ViewGroup) {
        this.viewGroup = viewGroup
    }

    fun initViews() {
        tabLayout = findViewById(R.id.tab_layout)
        pager = findViewById(R.id.view_pager)
        val manager = fragmentManager ?: return
        pager.adapter = object : FragmentStatePagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = tabs.size

            override fun getItem(position: Int): Fragment = FeedsPageFragment.newInstance(tabs[position].id())

            override fun getPageTitle(position: Int): CharSequence = tabs[position].name ?: ""
        }
        tabLayout.setupWithViewPager(pager)
    }

    override fun showData(isLoadMore: Boolean, data: List<TabBean>, isLastPage: Boolean) {
        super.showData(isLoadMore, data, isLastPage)
        tabs = ArrayList(viewModel?.items ?: data)
        pager.adapter?.notifyDataSetChanged()
        val defaultTab = (viewModel as? TabViewModel)?.defaultTab ?: return
        val index = tabs.indexOfFirst { it.id() == defaultTab }
        if (index >= 0) pager.currentItem = index
    }
}
