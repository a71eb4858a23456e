/*
 * Holds one report reason row for ReportHolderAdapter and keeps its name TextView.
 */
package com.kwai.videoeditor.vega.slideplay

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.R

/**
 * viewholder
 */
class ReportHolder(view: View) : RecyclerView.ViewHolder(view) {
    val nameView: TextView = itemView.findViewById(R.id.report_detail_name)
}
