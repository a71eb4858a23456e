/*
 * Shows selected tags as tappable text items, each displaying its tagValue. Tapping one removes it
 * from the caller's list in place, redraws every row and then reports the removed tag to the
 * listener, so the caller's list already lacks it when the callback runs.
 */
package com.kwai.videoeditor.mvpPresenter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.kwai.videoeditor.R

class SparkTagSelectAdapter (private val tags: ArrayList<SelectTagModel>,
                             context: Context,
                             val listener: OnTagRemoveListener
) :
        RecyclerView.Adapter<SparkTagSelectAdapter.TagViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.editor_spark_tag_selected_view, parent, false)
        return TagViewHolder(view)
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {

        // The model is captured at bind time, so the click acts on this item even if its position
        // changes later.
        val tagData = tags[position]
        holder.tagNameView.text = tags[position].tagValue
        holder.tagNameView.setOnClickListener {
            // Data-class equality compares both fields, so the first equal entry in the list is
            // the one removed.
            tags.remove(tagData)
            notifyDataSetChanged()
            listener.onTagRemoved(tagData)
        }
    }

    /*
    数据源的大小
     */
    override fun getItemCount(): Int {
        return tags.size
    }

    interface OnTagRemoveListener {
        fun onTagRemoved(removedTag: SelectTagModel)
    }

    data class SelectTagModel(val classification: String, val tagValue: String)

    /*
    自定义viewHolder类
     */
    class TagViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tagNameView: TextView = itemView.findViewById(R.id.tag_name)
    }
}
