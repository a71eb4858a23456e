/*
 * Supplies one page fragment per tab for a ViewPager. setTabList replaces the held tabs and
 * notifies the pager. getItem makes a ProfileLogoutFragment for the logout tab and a
 * ProfileTemplateListFragment for the adapter's userId on every other tab.
 */
package com.kwai.videoeditor.vega.profile

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.kwai.videoeditor.vega.tab.TabBean
import unnamed.TemplateTabManager

class ProfileTemplatePagerAdapter(private val userId: String, fm: FragmentManager) :
    FragmentStatePagerAdapter(fm) {
    private val mTabList: MutableList<TabBean> by lazy {
        ArrayList<TabBean>()
    }

    fun setTabList(tabList: List<TabBean>) {
        mTabList.clear()
        mTabList.addAll(tabList)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = mTabList.size

    override fun getItem(position: Int): Fragment {
        // The tab id is compared as a string, which is the same form passed to newInstance.
        return if (TemplateTabManager.isLogoutTab(mTabList[position].id.toString())) {
            ProfileLogoutFragment()
        } else {
            ProfileTemplateListFragment.newInstance(
                mTabList[position].id.toString(),
                userId
            )
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // A tab with a null name gets an empty title.
        return mTabList[position].name ?: ""
    }
}
