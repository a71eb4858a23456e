package unnamed

import com.kwai.videoeditor.widget.kypick.base.AbsRecyclerViewHolder

/** Told what happens to the items of a pick view: shown, tapped (and maybe taken over), selected, cleared. */
interface PickItemEventListener<I : Any> {
    fun onItemShown(pageNum: Int, position: Int, data: I)

    /** True when the tap is taken over and the item is not to be selected. */
    fun interceptItemClick(position: Int, holder: AbsRecyclerViewHolder<I>): Boolean

    fun onItemSelected(pageNum: Int, index: Int, clickData: I)

    fun onItemCleared(pageNum: Int, index: Int, holder: AbsRecyclerViewHolder<I>)
}
