/*
 * Shows file paths as plain text rows and calls the listener's openSparkZip with a row's path when
 * that row is tapped. setData replaces the whole list and redraws every row.
 */
package com.kwai.videoeditor.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The template zips found on the device, one path a row; a tap opens that zip. */
class SparkScanAdapter(private val listener: Listener) : RecyclerView.Adapter<SparkScanAdapter.Holder>() {
    interface Listener {
        fun openSparkZip(sparkZipPath: String)
    }

    private val paths = ArrayList<String>()

    fun setData(data: List<String>) {
        paths.clear()
        paths.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = paths.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val path = paths[position]
        holder.text.text = path
        // The click keeps the bound path string itself, so a tap reports what the row shows
        // without looking its position up again.
        holder.text.setOnClickListener { listener.openSparkZip(path) }
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)
}
