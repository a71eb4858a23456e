/*
 * Handles a tap on a template cell by reporting the click to the listener, then starting
 * SlidePlayActivity with the item's position, tab id and author's user id as intent extras.
 */
package com.kwai.videoeditor.vega.profile.adapter

import android.content.Intent
import android.view.View
import com.kwai.videoeditor.vega.feeds.FeedsAdapter
import com.kwai.videoeditor.vega.model.TemplateData
import com.kwai.videoeditor.vega.slideplay.SlidePlayActivity
import unnamed.OnItemClickListener

class TemplateNormalViewHolder(
    itemView: View
) : FeedsAdapter.NormalViewHolder(itemView) {
    override fun openSlidePlay(
        templateData: TemplateData,
        itemClickListener: OnItemClickListener<TemplateData>,
        tabId: String,
        position: Int
    ) {
        itemClickListener.onItemClick(position, templateData)
        val intent = Intent(context, SlidePlayActivity::class.java)
        intent.putExtra("index", position)
        intent.putExtra("key", tabId)
        // When the template has no user, the "uid" extra is null.
        intent.putExtra("uid", templateData.user?.userId)
        context.startActivity(intent)
    }
}
