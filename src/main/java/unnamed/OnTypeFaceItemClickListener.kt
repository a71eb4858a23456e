/*
 * Callback for a typeface item click, with its position, item and holder.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView

interface OnTypeFaceItemClickListener {
    fun onItemClick(position: Int, item: EffectItem, holder: RecyclerView.ViewHolder)
}
