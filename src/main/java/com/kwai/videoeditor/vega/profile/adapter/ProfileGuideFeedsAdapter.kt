/*
 * Feeds adapter whose normal cells are GuideNormalViewHolder instances, each given the profile's
 * user id and pager so a tap opens the profile route; tab id and listeners go straight to
 * FeedsAdapter.
 */
package com.kwai.videoeditor.vega.profile.adapter

import android.view.View
import com.kwai.videoeditor.vega.feeds.FeedsAdapter
import com.kwai.videoeditor.vega.model.TemplateData
import unnamed.ListViewModel
import unnamed.OnItemActionListener
import unnamed.OnItemClickListener

class ProfileGuideFeedsAdapter(
    private val pager: ListViewModel<TemplateData>?,
    private val userId: String,
    tabId: String,
    itemClickListener: OnItemClickListener<TemplateData>,
    itemBindListener: OnItemActionListener<TemplateData>
) : FeedsAdapter(tabId, itemClickListener, itemBindListener) {
    override fun createNormalViewHolder(itemView: View) : NormalViewHolder {
        return GuideNormalViewHolder(userId, pager, itemView)
    }
}
