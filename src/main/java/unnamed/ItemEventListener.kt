package unnamed

import com.kwai.videoeditor.widget.kypick.base.AbsRecyclerViewHolder

/**
 * Told what happens to the items of a text pick view: tapped (and maybe taken over), selected,
 * cleared, long pressed. Selection and clearing come under two names each; the second name hands
 * on to the first.
 */
abstract class ItemEventListener<I : Any> {
    /** True when the tap is taken over and the item is not to be selected. */
    open fun onItemClick(groupPos: Int, itemHolder: AbsRecyclerViewHolder<I>): Boolean = false

    open fun onSubItemClick(groupPos: Int, itemPos: Int, subItem: I) {}

    open fun onItemSelected(groupPos: Int, itemPos: Int, item: I) = onSubItemClick(groupPos, itemPos, item)

    /** The selected item was tapped again and is no longer selected. */
    open fun onSubItemSelected(groupPos: Int, itemPos: Int, subItemHolder: AbsRecyclerViewHolder<I>) {}

    open fun onItemDeselected(groupPos: Int, itemPos: Int, itemHolder: AbsRecyclerViewHolder<I>) =
        onSubItemSelected(groupPos, itemPos, itemHolder)

    open fun onItemLongPress(groupPos: Int, subPos: Int, item: I) {}

    open fun onItemDownloaded(itemPos: Int, length: Int, item: I) {}
}
