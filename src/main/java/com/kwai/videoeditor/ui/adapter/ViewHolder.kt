/*
 * Holds the duration text, preview image, container layout and subscript image of one item view.
 * Each is looked up once when the holder is created, so binding code can use them directly.
 */
package com.kwai.videoeditor.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.R

class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val durationView: TextView = itemView.findViewById(R.id.video_sort_duration)
    val previewView: ImageView = itemView.findViewById(R.id.video_sort_preview)
    val container: RelativeLayout = itemView.findViewById(R.id.video_selected_container)
    val subscriptsView: ImageView = itemView.findViewById(R.id.video_sort_subscripts)
}
