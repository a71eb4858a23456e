/*
 * Adds page titles to the base pager adapter, reading each title from the PageInfo at that
 * position.
 */
package com.kwai.videoeditor.widget.kypick.common

import com.kwai.videoeditor.widget.kypick.base.AbsViewPagerAdapter
import unnamed.PageController
import unnamed.PageInfo
import unnamed.PickItem

class CommonViewPagerAdapter<T : PageInfo, I : PickItem>(controller: PageController<T, I>)
    : AbsViewPagerAdapter<T, I>(controller) {

    override fun getPageTitle(position: Int): CharSequence? {
        return dataList[position].title
    }

}
