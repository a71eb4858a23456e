package com.kwai.videoeditor.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Even gaps between the cells of a grid of [spanCount] columns: [spacingH] across, [spacingV] down. */
class GirdSpaceItemDecoration(
    private val spacingH: Int,
    private val spacingV: Int,
    private val spanCount: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val column = position % spanCount
        outRect.left = column * spacingH / spanCount
        outRect.right = spacingH - (column + 1) * spacingH / spanCount
        outRect.top = if (position >= spanCount) spacingV else 0
    }
}
