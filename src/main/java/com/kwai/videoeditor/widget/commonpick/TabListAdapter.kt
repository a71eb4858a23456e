package com.kwai.videoeditor.widget.commonpick

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of one item layout over a data list. Tapping a row tells the click listener; while the
 * list is selectable the tapped row also becomes the selected one (its item view is selected).
 */
abstract class TabListAdapter<T, VH : RecyclerView.ViewHolder>(private val hostContext: Context) : RecyclerView.Adapter<VH>() {
    protected val dataList: MutableList<T> = ArrayList()
    private var clickListener: OnItemClickListener<T, VH>? = null
    private var selectable = true
    var selectedPosition = -1
        private set

    val items: List<T>
        get() = dataList

    protected val itemClickListener: OnItemClickListener<T, VH>?
        get() = clickListener

    abstract fun createHolder(view: View): VH

    abstract fun getLayoutId(): Int

    fun setItemClickListener(listener: OnItemClickListener<T, VH>?) {
        clickListener = listener
    }

    fun setSelectable(selectable: Boolean) {
        this.selectable = selectable
    }

    fun getData(): List<T> = dataList

    /** The row the list starts selected at. */
    fun setPivotPosition(position: Int) {
        selectedPosition = position
    }

    fun setData(data: List<T>) {
        dataList.clear()
        dataList.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        createHolder(LayoutInflater.from(hostContext).inflate(getLayoutId(), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (position !in dataList.indices) {
            return
        }
        holder.itemView.isSelected = selectable && position == selectedPosition
        holder.itemView.setOnClickListener {
            val current = holder.adapterPosition
            if (current !in dataList.indices) {
                return@setOnClickListener
            }
            if (selectable && current != selectedPosition) {
                val previous = selectedPosition
                selectedPosition = current
                if (previous >= 0) {
                    notifyItemChanged(previous)
                }
                notifyItemChanged(current)
            }
            clickListener?.onItemClick(dataList[current], holder, current)
        }
    }

    interface OnItemClickListener<T, VH> {
        fun onItemClick(data: T, holder: VH, position: Int)
    }

    abstract class ItemClickListener<T, VH> : OnItemClickListener<T, VH>
}
