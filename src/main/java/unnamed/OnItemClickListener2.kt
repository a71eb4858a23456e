/*
 * Coordinates item clicks across category adapters. Implementers register each category's adapter,
 * record selected items by category and index, and handle clicks through the view holder.
 */
package unnamed

import com.kwai.videoeditor.widget.customView.viewpager.CommonRecycleAdapter
import com.kwai.videoeditor.widget.customView.viewpager.CommonRecycleViewHolder

interface OnItemClickListener2<T : ResourceItem> {
    fun getGroupIds(): Set<Int>

    fun registerAdapter(categoryId: Int, adapter: CommonRecycleAdapter<T>)

    fun addSelectedItem(categoryId: Int, itemIndex: Int, model: T)

    fun onItemClick(categoryId: Int, holder: CommonRecycleViewHolder<T>, item: T)
}
