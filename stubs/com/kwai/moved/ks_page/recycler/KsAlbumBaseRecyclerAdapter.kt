// Stand-in for the album SDK's base list adapter, which is not served: a RecyclerView adapter over a list of items.
package com.kwai.moved.ks_page.recycler

import androidx.recyclerview.widget.RecyclerView

abstract class KsAlbumBaseRecyclerAdapter<T, VH : RecyclerView.ViewHolder?> : RecyclerView.Adapter<VH>() {
    private val items = ArrayList<T>()

    fun setList(list: List<T>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun getList(): List<T> = ArrayList(items)

    /** The item at [position]; null outside the list. */
    fun getItem(position: Int): T? = items.getOrNull(position)

    override fun getItemCount(): Int = items.size
}
