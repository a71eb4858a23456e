/*
 * Lets the clip row be reordered by long-press dragging left or right. Each move the touch helper
 * reports goes to the adapter by adapter position, and swiping is switched off.
 */
package com.kwai.videoeditor.ui.adapter

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/** Long-press drag along the row moves a clip; nothing is swiped away. */
class SimpleItemTouchHelperCallback(private val adapter: EditorVideoSortAdapter?) : ItemTouchHelper.Callback() {
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Returning true tells the helper the move was applied, so the drag carries on from the
        // new slot.
        adapter?.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun isLongPressDragEnabled(): Boolean = true
}
