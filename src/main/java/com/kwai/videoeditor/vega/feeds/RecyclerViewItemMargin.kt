/*
 * Gives every RecyclerView item the same fixed top, bottom, left and right offsets, each zero
 * unless set.
 */
package com.kwai.videoeditor.vega.feeds

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewItemMargin(val top: Int = 0, val bottom: Int = 0, val left: Int = 0, val right: Int = 0) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // The super call zeroes the rect, and these four assignments then overwrite every side, so
        // offsets never depend on item position.
        outRect.top = top
        outRect.bottom = bottom
        outRect.left = left
        outRect.right = right
    }
}
