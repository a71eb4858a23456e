/*
 * Base RecyclerView adapter that keeps its own copy of the items, asks subclasses for each
 * position's view type and hands binding to the holder's bindData. It also carries a
 * selection-mode flag, a pick listener and a playing flag for subclasses to use.
 */
package com.kwai.videoeditor.widget.customView.viewpager

import androidx.recyclerview.widget.RecyclerView
import unnamed.ItemTypeProvider
import unnamed.MaterialPickListener
import unnamed.ResourceItem

abstract class CommonRecycleAdapter<T : ResourceItem>(data: List<T>) : RecyclerView.Adapter<CommonRecycleViewHolder<T>>(), ItemTypeProvider {

    /**
     * Filled from the constructor list; itemList exposes this same list read-only.
     */
    private val items: ArrayList<T> = arrayListOf()

    var pickListener: MaterialPickListener? = null

    var selectMode = false

    private var playing = false

    val itemList: List<T>
        get() = items

    override fun getItemCount(): Int {
        return this.items.size
    }

    override fun getItemViewType(position: Int): Int {
        return getItemType(position, items[position])
    }

    override fun onBindViewHolder(holder: CommonRecycleViewHolder<T>, position: Int) {
        val item = items[position]
        holder.bindData(item)
    }

    init {
        if (data.isNotEmpty()) {
            items.clear()
            items.addAll(data)
        }
    }

    /**
     * Out-of-range indices are ignored: with three items, index 3 or -1 changes nothing.
     */
    open fun replaceItem(index: Int, data: T) {
        if (index < 0 || itemCount <= index) {
            return
        }
        items[index] = data
        notifyItemChanged(index)
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    abstract fun getItemType(position: Int, data: T): Int

    fun isPlaying(): Boolean = playing

    /**
     * Records the flag only, without refreshing any rows.
     */
    fun updatePlaying(value: Boolean) {
        playing = value
    }

    /** Starts or stops the animated covers of this page. */
    open fun setPlaying(value: Boolean) = updatePlaying(value)
}
