/*
 * Adapter base that keeps its own copy of the item list and binds each position through the
 * holder's bindItem, while subclasses create the holders. replaceItems swaps in a whole new list
 * and refreshes every row.
 */
package com.kwai.videoeditor.support.crop.cropratio

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

abstract class CropRatioRecycleAdapter<T>(data: List<T>) :
    RecyclerView.Adapter<AbsCropRatioViewHolder<T>>() {

    private val items = ArrayList<T>()

    /**
     * Returns the backing list itself as a read-only type, so it reflects later replacements.
     */
    val allItems: Collection<T>
        get() = items

    init {
        if (data.isNotEmpty()) {
            items.clear()
            items += data
        }
    }

    override fun onBindViewHolder(holder: AbsCropRatioViewHolder<T>, position: Int) {
        val item = items[position]
        holder.bindItem(item)
    }

    override fun getItemCount(): Int = items.size

    fun replaceItems(newCollection: Collection<T>?) {
        // A null or empty argument is ignored, and the current rows stay on screen.
        if (newCollection?.isEmpty() != false) {
            return
        }

        items.clear()
        items += newCollection
        notifyDataSetChanged()
    }

}
