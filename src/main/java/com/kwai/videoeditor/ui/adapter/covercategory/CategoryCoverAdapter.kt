/*
 * Shows one text tab per cover category, with a single selected tab. A tap does not select
 * anything itself. It reports the tab's current position to the callback, and selectItem then
 * moves the highlight by redrawing only the old and new tabs.
 */
package com.kwai.videoeditor.ui.adapter.covercategory

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.mvpModel.entity.resOnline.CoverCategory
import unnamed.CoverPresenterCallback

/** The tabs of the cover templates; tapping a tab shows its page. */
class CategoryCoverAdapter(private val callback: CoverPresenterCallback) : RecyclerView.Adapter<CategoryCoverAdapter.TabHolder>() {
    private var categories: List<CoverCategory> = emptyList()
    private var selected = 0

    class TabHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    fun setCategories(categories: List<CoverCategory>) {
        this.categories = categories
        notifyDataSetChanged()
    }

    fun selectItem(position: Int) {
        val old = selected
        selected = position
        // Refreshing just these two rows moves the highlight without rebinding every tab.
        notifyItemChanged(old)
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabHolder = TabHolder(TextView(parent.context))

    override fun getItemCount(): Int = categories.size

    override fun onBindViewHolder(holder: TabHolder, position: Int) {
        holder.textView.text = categories[position].categoryName
        holder.textView.isSelected = position == selected
        holder.textView.setOnClickListener { callback.selectCategoryTab(holder.adapterPosition) }
    }
}
