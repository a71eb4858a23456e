/*
 * Shows the tags of one classification as tappable chips whose look follows the parallel
 * sparkTag.selected array. That array is the selection state: a tap flips its entry, reports the
 * classification and tag name to the listener, and rebinds every row so each chip's style matches
 * the array again.
 */
package com.kwai.videoeditor.mvpPresenter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.spark.SparkTag

class SparkTagAdapter(val sparkTag: SparkTag, private val context: Context, val listener: TagSelectionListener) : RecyclerView.Adapter<SparkTagAdapter.TagViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        return TagViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.editor_spark_tag_view, parent, false))
    }

    override fun getItemCount(): Int {
        // A null tag list yields no rows.
        return sparkTag.tags?.size?: 0
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        // Expects selected to be at least as long as tags, since it is indexed with the same
        // position.
        val tagName = sparkTag.tags!![position]
        holder.tagName.text = tagName
        if (sparkTag.selected[position]) {
            setSelectedStyle(holder.tagName)
        } else {
            setUnselectedStyle(holder.tagName)
        }
        // The click handler uses the position from bind time; notifyDataSetChanged rebinds every
        // row after each tap, so each chip's handler is rebuilt. A null classification name is
        // reported as an empty string.
        holder.tagName.setOnClickListener {
            sparkTag.selected[position] = !sparkTag.selected[position]
            listener.onTagSelected(sparkTag.classificationName?: "", tagName)
            notifyDataSetChanged()
        }
    }

    private fun setUnselectedStyle(view: TextView) {
        view.background = context.getDrawable(R.drawable.editor_spark_tag_bg_unselect)
        view.setTextColor(Color.WHITE)
    }

    private fun setSelectedStyle(view: TextView) {
        view.background = context.getDrawable(R.drawable.editor_spark_tag_bg_selected)
        view.setTextColor(Color.parseColor("#FF4906"))
    }

    interface TagSelectionListener{
        fun onTagSelected(tagClassification: String, tagName: String)
    }

    class TagViewHolder(v: View): RecyclerView.ViewHolder(v){
        val tagName: TextView = itemView.findViewById(R.id.tag_name)
    }
}
