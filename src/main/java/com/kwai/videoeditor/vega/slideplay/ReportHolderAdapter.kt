/*
 * Lists report reason strings in a RecyclerView with one report_detail_item row each. A tap on a
 * row calls the listener with that row's position and reason.
 */
package com.kwai.videoeditor.vega.slideplay

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.R
import unnamed.OnItemClickListener

/**
 * Adapter
 */
class ReportHolderAdapter(private val clickListener: OnItemClickListener<String>, private val reasons: List<String>)
    : RecyclerView.Adapter<ReportHolder>() {
    override fun getItemCount() = reasons.size

    override fun onBindViewHolder(holder: ReportHolder, position: Int) {
        holder.nameView.text = reasons[position]
        // The listener keeps the position from bind time, and every rebind replaces it.
        holder.nameView.setOnClickListener {
            clickListener.onItemClick(position, reasons[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.report_detail_item, parent, false)
        return ReportHolder(itemView)
    }
}
