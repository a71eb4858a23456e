/*
 * Lists text track items as single text rows, coloring the row whose id equals the selected id
 * yellow and the others grey. A tapped item is passed to the listener only if one has been set.
 * updateItems and setSelectedId both store their value and then redraw every row.
 */
package com.kwai.videoeditor.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.R
import unnamed.SubtitleItemListener
import unnamed.TextTrackItem

class SubtitleListAdapter: RecyclerView.Adapter<SubtitleListAdapter.SubtitleListViewHolder>() {
    private var listener: SubtitleItemListener? = null

    fun setListener(listener: SubtitleItemListener?) {
        this.listener = listener
    }

    private var items: List<TextTrackItem>? = null

    /**
     * Starts at 0, so before any update only an item whose id is 0 is highlighted.
     */
    private var selectedId: Long = 0

    override fun getItemCount(): Int = items?.size ?: 0

    /**
     * Keeps a reference to the given list rather than a copy.
     */
    fun updateItems(list: ArrayList<TextTrackItem>, selectedId: Long) {
        this.items = list
        this.selectedId = selectedId
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubtitleListViewHolder {
        return SubtitleListViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_subtitle_list, parent, false))
    }

    fun setSelectedId(id: Long) {
        this.selectedId = id
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: SubtitleListViewHolder, position: Int) {
        val item = items?.get(position) ?: return

        // A null or empty text shows the empty-subtitle string instead.
        holder.textView.text = (item.textModel?.text ?: "").ifEmpty { holder.textView.resources.getString(R.string.empty_subtitle) }

        if (item.id == selectedId) {
            holder.textView.setTextColor(holder.textView.resources.getColor(R.color.theme_color_yellow))
        } else {
            holder.textView.setTextColor(holder.textView.resources.getColor(R.color.grey_9))
        }

        // Alignment 0 maps to start and 2 maps to end. Any other value, including a missing text
        // model, centers the text.
        holder.textView.textAlignment = when (item.textModel?.alignment) {
            0 -> TextView.TEXT_ALIGNMENT_TEXT_START
            2 -> TextView.TEXT_ALIGNMENT_TEXT_END
            else -> TextView.TEXT_ALIGNMENT_CENTER
        }

        holder.itemView.setOnClickListener {
            listener?.onItemSelected(item)
        }
    }

    class SubtitleListViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.subtitle_item)
    }
}
