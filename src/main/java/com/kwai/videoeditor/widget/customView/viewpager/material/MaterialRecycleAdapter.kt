/*
 * Adapts a list of EffectItem entries into a RecyclerView panel whose item layout, size and
 * margins come from a RecycleStyle. Every bound holder receives the adapter's pickListener, and
 * the listener is detached when the view is recycled. Each new holder also registers this adapter
 * with the listener under panelId. Play state is pushed to every item only for panels that use
 * local images.
 */
package com.kwai.videoeditor.widget.customView.viewpager.material

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager

import com.kwai.videoeditor.R
import com.kwai.videoeditor.widget.customView.viewpager.CommonRecycleAdapter
import com.kwai.videoeditor.widget.customView.viewpager.CommonRecycleViewHolder
import com.kwai.videoeditor.widget.customView.viewpager.RecycleLayoutManagerEnum

import unnamed.DensityUtils
import unnamed.EffectItem
import unnamed.Logger
import unnamed.RecycleStyle

open class MaterialRecycleAdapter(
        data: List<EffectItem>,
        var panelId: Int,
        var recycleStyle: RecycleStyle)
    : CommonRecycleAdapter<EffectItem>(
        data) {

    init {
        Logger.d("PickP-RecycleAdapter", "$panelId -> $recycleStyle")
    }

    /**
     * Ids are positional, so an item's id changes whenever items are inserted or removed before
     * it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    open fun getItemLayoutId(): Int {
        return if (recycleStyle.layoutType == RecycleLayoutManagerEnum.Linear) {
            R.layout.common_pick_panel_sticker_item_horizontal
        } else {
            R.layout.common_pick_panel_sticker_item
        }
    }

    /**
     * Returns the same layout id that getItemLayoutId picks, so the view type also serves as the
     * inflated layout's resource id.
     */
    override fun getItemType(position: Int, r: EffectItem): Int {
        return if (recycleStyle.layoutType == RecycleLayoutManagerEnum.Linear) {
            R.layout.common_pick_panel_sticker_item_horizontal
        } else {
            R.layout.common_pick_panel_sticker_item
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonRecycleViewHolder<EffectItem> {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(getItemLayoutId(), parent, false)
        val viewHolder = createViewHolder(itemView)
        // Runs for every holder the RecyclerView creates, so the listener receives this adapter
        // once per created view.
        pickListener?.registerAdapter(panelId, this)
        val layoutParams = itemView.layoutParams
        if (recycleStyle.layoutType == RecycleLayoutManagerEnum.Linear) {
            // Splits the parent's inner width evenly across spanCount, e.g. 1080 px wide with no
            // padding and 4 spans gives 270 px; the item is never narrower than the configured
            // item width plus 5 dp.
            val itemWidth = ((parent.width - parent.paddingLeft - parent.paddingRight)/ recycleStyle.spanCount).toInt()
            layoutParams.width = Math.max((recycleStyle.itemSize?.first ?: 0) + DensityUtils.dpToPx(5f), itemWidth)
        }
        recycleStyle.itemSize?.let { itemSize ->
            itemView.findViewById<View>(R.id.sticker_root)?.let { root ->
                root.layoutParams?.apply {
                    width = itemSize.first
                    height = itemSize.second
                }
            }
        }
        // Margins are applied only when the root layout's params are GridLayoutManager params;
        // otherwise the cast yields null and nothing changes.
        recycleStyle.itemMargin?.let { margin ->
            (itemView.findViewById<LinearLayout>(R.id.sticker_item_root_layout)?.layoutParams as? GridLayoutManager.LayoutParams)?.setMargins(margin.left, margin.top,
                    margin.right, margin.bottom)
        }
        // Keyed tag storage, separate from the plain itemView.tag that the holder uses to remember
        // the icon URL.
        itemView.setTag(viewType, viewHolder)
        return viewHolder
    }

    open fun createViewHolder(itemView: View): CommonRecycleViewHolder<EffectItem> {
        return MaterialRecycleViewHolder(itemView, panelId, recycleStyle)
    }

    override fun setPlaying(value: Boolean) {
        // Skips the update when the state is unchanged, then marks every item so holders can start
        // or stop animated covers.
        if (recycleStyle.useLocalImage && isPlaying() != value) {
            updatePlaying(value)
            itemList.forEach {
                it.isPlay = value
            }
        }
    }

    override fun onViewRecycled(holder: CommonRecycleViewHolder<EffectItem>) {
        super.onViewRecycled(holder)
        holder.bindListener(null)
    }

    override fun onBindViewHolder(holder: CommonRecycleViewHolder<EffectItem>, position: Int) {
        // Attached before super binds so the click handler already exists while the item is drawn;
        // onViewRecycled removes it again.
        holder.bindListener(pickListener)
        super.onBindViewHolder(holder, position)
    }

    companion object


}
