/*
 * Opens a tapped guide item through UserProfileRouter instead of the slide-play screen. It reports
 * the click, then packs the post id, position, pager state and a fixed list endpoint into a JSON
 * string for the router.
 */
package com.kwai.videoeditor.vega.profile.adapter

import android.view.View
import com.google.gson.Gson
import com.kwai.videoeditor.vega.feeds.FeedsAdapter
import com.kwai.videoeditor.vega.model.TemplateData
import unnamed.ListViewModel
import unnamed.OnItemClickListener
import unnamed.UserProfileRouter

class GuideNormalViewHolder(
    private val userId: String,
    private val pager: ListViewModel<TemplateData>?,
    itemView: View
) : FeedsAdapter.NormalViewHolder(itemView) {
    override fun openSlidePlay(
        templateData: TemplateData,
        itemClickListener: OnItemClickListener<TemplateData>,
        tabId: String,
        position: Int
    ) {
        // The listener hears of the click before the router is called.
        itemClickListener.onItemClick(position, templateData)
        val extra = mapOf(
            "uid" to userId,
        )

        // Every value is a string, so with a null pager, pageIndex and hasMore become the text
        // "null".
        val bundle = mapOf(
            "postId" to (templateData.id ?: ""),
            "index" to "$position",
            "pageIndex" to "${pager?.pageIndex()}",
            "listUrl" to "/rest/n/kmovie/app/community/collect/list/web",
            "hasMore" to "${pager?.hasMore()}",
            "from" to "popular",
            "getStorage" to "0",
            "count" to "20",
            "extra" to Gson().toJson(extra)
        )

        Gson().toJson(bundle)
        UserProfileRouter.open(context, Gson().toJson(bundle))
    }
}
