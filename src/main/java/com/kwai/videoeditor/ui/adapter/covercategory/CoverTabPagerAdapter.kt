/*
 * Pager adapter that builds a four-column grid of cover templates for each category when the pager
 * asks for that page. It keeps the grid adapters of the live pages in a list. updateSelection
 * stores the chosen cover's id and redraws every live page, so the highlight moves across tabs.
 * Each cover cell compares its id with that stored id when it is bound. A tap reports the category
 * index, the cover and its holder to the listener.
 */
package com.kwai.videoeditor.ui.adapter.covercategory

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.kwai.videoeditor.mvpModel.entity.resOnline.CoverCategory
import com.kwai.videoeditor.mvpModel.entity.resOnline.CoverResourceBean
import unnamed.CoverItemClickListener
import unnamed.DensityUtils
import unnamed.ImageLoader

/** One page of cover templates per tab; the chosen template is shown selected. */
class CoverTabPagerAdapter(
    private val categories: List<CoverCategory>,
    private val context: Context,
    private val listener: CoverItemClickListener
) : PagerAdapter() {
    private var selectedId: String? = null
    private val pages = ArrayList<RecyclerView.Adapter<*>>()

    fun updateSelection(resource: CoverResourceBean) {
        selectedId = resource.id
        pages.forEach { it.notifyDataSetChanged() }
    }

    override fun getCount(): Int = categories.size

    override fun getPageTitle(position: Int): CharSequence? = categories[position].categoryName

    /**
     * The page view itself is the key object that instantiateItem returns, so identity is the
     * test.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = RecyclerView(context)
        page.layoutManager = GridLayoutManager(context, 4)
        val adapter = CoverAdapter(position, categories[position].list)
        pages.add(adapter)
        page.adapter = adapter
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
        // Dropping the adapter here stops updateSelection from redrawing pages the pager has
        // already destroyed.
        pages.remove((item as RecyclerView).adapter)
    }

    private inner class CoverAdapter(private val categoryIndex: Int, private val covers: List<CoverResourceBean>) :
        RecyclerView.Adapter<CoverViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoverViewHolder {
            // Each cell is a fixed 72 dp square, converted to pixels for this screen.
            val size = DensityUtils.dp2px(72f)
            val view = FrameLayout(parent.context)
            view.layoutParams = RecyclerView.LayoutParams(size, size)
            return CoverViewHolder(view)
        }

        override fun getItemCount(): Int = covers.size

        override fun onBindViewHolder(holder: CoverViewHolder, position: Int) {
            val cover = covers[position]
            holder.itemView.isSelected = cover.id == selectedId
            // A cover without an icon URL skips the image request.
            cover.iconUrl?.let { ImageLoader.with(context).url(it).into(holder.iconView) }
            holder.itemView.setOnClickListener { listener.onItemClick(categoryIndex, cover, holder) }
        }
    }
}
