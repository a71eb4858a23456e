/*
 * Keeps its own copy of the share entries and inflates one row per entry. Each row takes its label
 * and icon from the entry's platform info. Tapping a row's container reports the entry captured at
 * bind time. Known platform keys become string resources; any other key is shown unchanged.
 */
package com.kwai.videoeditor.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.activity.ShareEntity

/**
 * The platforms a share can go to, one row each, in the look named by [style]; a tap hands the
 * row's entry to the [Listener].
 */
class ShareAdapter(private val style: String) : RecyclerView.Adapter<ShareAdapter.Holder>() {
    interface Listener {
        fun onItemClick(entity: ShareEntity)
    }

    private var listener: Listener? = null
    /**
     * Filled only by setShareList, which copies the entries in.
     */
    private val shareList = ArrayList<ShareEntity>()

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setShareList(list: ArrayList<ShareEntity>) {
        shareList.clear()
        shareList.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = shareList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.share_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val entity = shareList[position]
        val platform = entity.sharePlatformInfo
        // With no platform info or no platform name, the text is set to null, which a TextView
        // shows as empty.
        holder.text.text = platform?.platformName?.let { label(holder.text, it) }
        // A resource id of 0 means no icon; the image is then cleared so that a recycled row does
        // not keep another platform's icon.
        if (platform != null && platform.shareImgResId != 0) {
            holder.icon.setImageResource(platform.shareImgResId)
        } else {
            holder.icon.setImageDrawable(null)
        }
        // The listener is read at tap time, so a listener set after binding still receives taps.
        holder.container.setOnClickListener { listener?.onItemClick(entity) }
    }

    /** The word shown for a platform key; a key with no word of its own is shown as it is. */
    private fun label(view: View, platformName: String): String = when (platformName) {
        "Wechat" -> view.context.getString(R.string.wechat)
        "WechatMoments" -> view.context.getString(R.string.wechat_moments)
        "QQ" -> view.context.getString(R.string.qq)
        "QZone" -> view.context.getString(R.string.qzone)
        "SinaWeibo" -> view.context.getString(R.string.weibo)
        "other_share" -> view.context.getString(R.string.more)
        else -> platformName
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.share_icon)
        val text: TextView = view.findViewById(R.id.share_text_view)
        val container: View = view.findViewById(R.id.share_container)
    }
}
