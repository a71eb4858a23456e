/*
 * Shows share targets as rows. Each row gets the target's icon and name, and a click on the row's
 * container reports the bound position and platform to the listener.
 */
package com.kwai.videoeditor.vega.slideplay

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.vega.utils.SharePlatform
import unnamed.OnItemClickListener

class ShareAdapter(private val clickListener: OnItemClickListener<SharePlatform>, private val platforms: List<SharePlatform>) :
    RecyclerView.Adapter<ShareHolder>() {
    override fun getItemCount(): Int {
        return platforms.size
    }

    override fun onBindViewHolder(holder: ShareHolder, position: Int) {
        // The platform list is read by index on every bind, so its size must match what
        // getItemCount reported.
        holder.icon.setImageResource(platforms[position].platformIcon)
        holder.text.text = platforms[position].platformName
        // Each rebind replaces the earlier click listener, so a recycled row always reports the
        // item it is showing now.
        holder.container.setOnClickListener {
            clickListener.onItemClick(position, platforms[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.share_item, parent, false)
        return ShareHolder(view)
    }
}
