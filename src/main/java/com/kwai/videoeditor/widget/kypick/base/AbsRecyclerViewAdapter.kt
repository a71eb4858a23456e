/*
 * Backs a RecyclerView with a copy-on-write item list and hands view-type choice, view creation
 * and holder creation to the controller; binding passes each item to its holder. setData replaces
 * the whole list and refreshes everything, while removeItem drops one position and notifies just
 * that removal. When widthRatio is positive, each new item view is sized to a share of the
 * parent's inner width.
 */
package com.kwai.videoeditor.widget.kypick.base

import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import unnamed.AdapterController
import unnamed.ItemListener

abstract class AbsRecyclerViewAdapter<I : Any>(private val controller: AdapterController<I>,
                                               private val holderType: Int,
                                               protected val listener: ItemListener<I>?,
                                               config: RecyclerConfig) : RecyclerView.Adapter<AbsRecyclerViewHolder<I>>() {
    private val dataList = CopyOnWriteArrayList<I>()

    var widthRatio: Float = 0f

    fun setData(data: List<I>) {
        dataList.clear()
        dataList.addAll(data)

        notifyDataSetChanged()
    }

    fun getData(): List<I> {
        return Collections.unmodifiableList(dataList)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        // The controller decides the type from the position, the list size and the item.
        return controller.getViewType(position, dataList.size, dataList[position])
    }

    fun removeItem(position: Int) {
        dataList.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsRecyclerViewHolder<I> {
        val view = controller.createView(parent, viewType)
        if (widthRatio > 0) {
            val params = view.layoutParams
            // Example: a parent 1080 px wide with no padding and widthRatio 4 gives items 270 px
            // wide.
            params.width = ((parent.width - parent.paddingLeft - parent.paddingRight) / widthRatio).toInt()
        }

        val holder = controller.createHolder(view, viewType, holderType, listener)
        view.tag = holder
        return holder
    }

    @CallSuper
    override fun onBindViewHolder(holder: AbsRecyclerViewHolder<I>, position: Int) {
        holder.setData(dataList[position])
    }
}
