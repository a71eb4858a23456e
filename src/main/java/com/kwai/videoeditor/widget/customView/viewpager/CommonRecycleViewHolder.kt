/*
 * Base holder that stores the bound item before handing drawing to bindItem, so subclasses can
 * read item while drawing.
 */
package com.kwai.videoeditor.widget.customView.viewpager

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import unnamed.OnItemClickListener2
import unnamed.ResourceItem

abstract class CommonRecycleViewHolder<T : ResourceItem>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Because this is lateinit, reading data or item before the first bindData throws.
     */
    lateinit var data: T
        private set

    var listener: OnItemClickListener2<T>? = null

    val item: T
        get() = data

    val view: View
        get() = itemView

    open fun bindData(data: T) {
        this.data = data
        bindItem(data)
    }

    abstract fun bindItem(item: T)

    open fun bindListener(listener: OnItemClickListener2<T>?) {
        this.listener = listener
    }
}
