/*
 * Holds the icon, label and clickable container of one share row so ShareAdapter can bind it
 * without repeated view lookups.
 */
package com.kwai.videoeditor.vega.slideplay

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.R

class ShareHolder(view: View) : RecyclerView.ViewHolder(view) {
    val icon: ImageView = itemView.findViewById(R.id.share_icon)
    val text: TextView = itemView.findViewById(com.zone.max.R.id.share_text_view)
    val container: View = itemView.findViewById(R.id.share_container)
}
