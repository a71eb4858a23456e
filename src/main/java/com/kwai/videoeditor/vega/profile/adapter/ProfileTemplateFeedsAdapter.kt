/*
 * Feeds adapter whose normal cells are TemplateNormalViewHolder instances, so a tap starts
 * SlidePlayActivity; it needs no pager or user id and hands tab id and listeners to FeedsAdapter.
 */
package com.kwai.videoeditor.vega.profile.adapter

import android.view.View
import com.kwai.videoeditor.vega.feeds.FeedsAdapter
import com.kwai.videoeditor.vega.model.TemplateData
import unnamed.OnItemActionListener
import unnamed.OnItemClickListener

class ProfileTemplateFeedsAdapter(
    tabId: String,
    itemClickListener: OnItemClickListener<TemplateData>,
    itemBindListener: OnItemActionListener<TemplateData>
) : FeedsAdapter(tabId, itemClickListener, itemBindListener) {
    override fun createNormalViewHolder(itemView: View) : NormalViewHolder {
        return TemplateNormalViewHolder(itemView)
    }
}
