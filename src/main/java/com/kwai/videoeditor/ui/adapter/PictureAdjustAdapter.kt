/*
 * Extends TabListAdapter, supplying the row layout and the holder, and fills each row's name and
 * value after the base class has bound it.
 */
package com.kwai.videoeditor.ui.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.adjustment.PictureAdjustmentEntity
import com.kwai.videoeditor.widget.commonpick.TabListAdapter

/** The picture adjustments in a row: each one's name and current value. */
class PictureAdjustAdapter(context: Context) : TabListAdapter<PictureAdjustmentEntity, PictureAdjustAdapter.Holder>(context) {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.picture_adjust_name)
        val value: TextView = view.findViewById(R.id.picture_adjust_value)
    }

    override fun createHolder(view: View): Holder = Holder(view)

    override fun getLayoutId(): Int = R.layout.item_picture_adjust

    override fun onBindViewHolder(holder: Holder, position: Int) {
        super.onBindViewHolder(holder, position)
        // A position past the end of dataList leaves the row as the base class bound it.
        val item = dataList.getOrNull(position) ?: return
        holder.name.text = item.paramName
        holder.value.text = item.value.toString()
    }

    /** Marks the row at [position] as the selected one. */
    fun setSelectedPosition(position: Int) {
        setPivotPosition(position)
        // Every row is rebound, not just the old and new ones, since this class does not keep the
        // previous pivot position.
        notifyDataSetChanged()
    }
}
