/*
 * Each grid adapter serves one page: it slices up to six channels out of the shared entity by page
 * number every time it is asked, and a tap posts an event naming the channel on RxBus. The pager
 * adapter hands out prebuilt grid views, one per page, and uses each view itself as the page key.
 */
package com.kwai.videoeditor.ui.adapter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.kwai.videoeditor.mvpModel.entity.music.MusicChannelsEntity
import unnamed.OpenChannelEvent
import unnamed.RxBus

/** One page of the music picker's channel grid: up to six channels; a tap opens the channel. */
class MusicChannelGridViewAdapter(private val channels: MusicChannelsEntity, private val page: Int) : BaseAdapter() {

    private fun pageChannels(): List<MusicChannelsEntity.Channel> {
        val all = channels.channels ?: return emptyList()
        // Page numbers start at 0, e.g. 14 channels on page 2 start at 12 and end at min(18, 14),
        // giving 2; a page past the end or a null channel list gives none.
        val from = page * PAGE_SIZE
        if (from >= all.size) {
            return emptyList()
        }
        return all.subList(from, minOf(from + PAGE_SIZE, all.size))
    }

    override fun getCount(): Int = pageChannels().size

    override fun getItem(position: Int): MusicChannelsEntity.Channel = pageChannels()[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled TextView is reused as it is; only a fresh one gets the centred layout and
        // padding.
        val textView = convertView as? TextView ?: TextView(parent.context).apply {
            gravity = Gravity.CENTER
            layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val padding = (12 * resources.displayMetrics.density).toInt()
            setPadding(0, padding, 0, padding)
        }
        val channel = getItem(position)
        textView.text = channel.name
        // A channel without an id is sent as 0.
        textView.setOnClickListener { RxBus.post(OpenChannelEvent(channel.id ?: 0, channel.name)) }
        return textView
    }

    companion object {
        private const val PAGE_SIZE = 6
    }
}

/** Pages the channel grids. */
class MusicChannelViewPagerAdapter : PagerAdapter() {
    private var views: List<GridView> = emptyList()

    fun setViews(views: List<GridView>) {
        this.views = views
        notifyDataSetChanged()
    }

    override fun getCount(): Int = views.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = views[position]
        // The stored grid itself is added, so it must not already have a parent; destroyItem
        // removes it so the same page can be shown again.
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
