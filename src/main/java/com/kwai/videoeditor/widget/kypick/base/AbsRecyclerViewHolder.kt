/*
 * Remembers the item last passed to setData and forwards it to the subclass's bindItem. Reading
 * data before the first setData throws, because the backing field is lateinit.
 */
package com.kwai.videoeditor.widget.kypick.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import unnamed.ItemListener

abstract class AbsRecyclerViewHolder<I : Any>(itemView: View,
                                              protected val type: Int,
                                              protected var listener: ItemListener<I>?) : RecyclerView.ViewHolder(itemView) {
    private lateinit var dataValue: I

    val data: I get() = dataValue

    protected abstract fun bindItem(item: I)

    fun setData(item: I) {
        dataValue = item
        bindItem(item)
    }
}
