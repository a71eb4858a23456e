package unnamed

import com.kwai.videoeditor.widget.customView.viewpager.CommonRecycleViewHolder

/**
 * What a pick panel tells its host. Hosts name each callback their own way; each name hands on to
 * the next, so a host overrides whichever one it uses.
 */
interface ItemClickListener<T : ResourceItem> {
    /** Before a click is handled; true means the host has taken the click. */
    fun onItemPreClick(holder: CommonRecycleViewHolder<T>): Boolean = onItemClick(holder)
    fun onItemClick(holder: CommonRecycleViewHolder<T>): Boolean = onHolderBound(holder)
    fun onHolderBound(holder: CommonRecycleViewHolder<T>): Boolean = isItemClickable(holder)
    fun isItemClickable(holder: CommonRecycleViewHolder<T>): Boolean = shouldInterceptClick(holder)
    fun shouldInterceptClick(holder: CommonRecycleViewHolder<T>): Boolean = onHolderAttached(holder)
    fun onHolderAttached(holder: CommonRecycleViewHolder<T>): Boolean = false

    /** The picked item's resource is ready (its resourcePath is set, or null when it failed). */
    fun onResourceReady(pageIndex: Int, itemIndex: Int, item: ResourceItem) = onWatermarkSelected(pageIndex, itemIndex, item)
    fun onWatermarkSelected(pageIndex: Int, itemIndex: Int, item: ResourceItem) = onMaterialSelected(pageIndex, itemIndex, item)
    fun onMaterialSelected(pageIndex: Int, itemIndex: Int, item: ResourceItem) = onItemChanged(pageIndex, itemIndex, item)
    fun onItemChanged(pageIndex: Int, itemIndex: Int, item: ResourceItem) = onItemSelected(pageIndex, itemIndex, item)
    fun onItemSelected(pageIndex: Int, itemIndex: Int, item: ResourceItem) = bindCoverView(pageIndex, itemIndex, item)
    fun bindCoverView(pageIndex: Int, itemIndex: Int, item: ResourceItem) {}

    /** A selected item was clicked again and deselected. */
    fun onItemCleared(pageIndex: Int, holder: CommonRecycleViewHolder<T>) = onItemAttached(pageIndex, holder)
    fun onItemAttached(pageIndex: Int, holder: CommonRecycleViewHolder<T>) = onBindItem(pageIndex, holder)
    fun onBindItem(pageIndex: Int, holder: CommonRecycleViewHolder<T>) = onHolderRecycled(pageIndex, holder)
    fun onHolderRecycled(pageIndex: Int, holder: CommonRecycleViewHolder<T>) = onBindHolder(pageIndex, holder)
    fun onBindHolder(pageIndex: Int, holder: CommonRecycleViewHolder<T>) = onHolderBound(pageIndex, holder)
    fun onHolderBound(pageIndex: Int, holder: CommonRecycleViewHolder<T>) {}
}
