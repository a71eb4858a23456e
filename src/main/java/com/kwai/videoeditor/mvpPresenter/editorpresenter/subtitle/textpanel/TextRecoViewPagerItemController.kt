package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textpanel

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

/**
 * The row of recently used items on the first page of a text pick view: which of them is selected,
 * and the list that shows them once it is on screen.
 */
class TextRecoViewPagerItemController(val context: Context) {
    var selectedIndex = -1
        private set
    var recyclerView: RecyclerView? = null

    fun selectItem(index: Int) {
        selectedIndex = index
        recyclerView?.adapter?.notifyDataSetChanged()
    }

    fun scrollToItem(index: Int) {
        if (index >= 0) {
            recyclerView?.scrollToPosition(index)
        }
    }

    fun clearSelection() {
        selectItem(-1)
    }

    fun resetSelection() = clearSelection()
}
