/*
 * Shows one flat list that mixes Media cells with title rows, choosing the view type by whether an
 * entry is a Media. Cells ask the select listener for their pick number at bind time. Both the
 * cell and its pick number pass through canTake before any listener hears of a tap, so a too-short
 * video only shows the tip.
 */
package com.kwai.videoeditor.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.StartCreateActivity
import com.kwai.videoeditor.mvpModel.entity.favorite.FavoriteHeadItem
import com.kwai.videoeditor.mvpModel.entity.favorite.FavoritePhotoLabel
import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import unnamed.ToastUtils

/**
 * The photo pick grid: media cells of [itemWidth] square, and title rows between them. In multi pick
 * a cell shows its pick number; a video shorter than [minVideoDuration] seconds cannot be taken.
 */
class PhotoPickRecyclerViewAdapter(
    private val activity: Activity?,
    private val itemWidth: Int,
    private val pickMode: StartCreateActivity.PickMode,
    spanCount: Int,
    private val minVideoDuration: Double?,
    private val videoTooShortTips: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface SelectListener {
        /** The media's pick number, from 1; 0 when it is not picked. */
        fun getSelectIndex(media: Media): Int

        fun onSelectClick(media: Media)
    }

    interface OnItemClickListener {
        fun onItemClick(media: Media)
    }

    class PhotoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val preview: ImageView = view.findViewById(R.id.media_preview)
        val duration: TextView = view.findViewById(R.id.media_duration)
        val pickNum: TextView = view.findViewById(R.id.media_pick_num)
        var media: Media? = null
    }

    class TitleViewHolder(val title: TextView) : RecyclerView.ViewHolder(title)

    private var items: List<Any> = emptyList()
    private var selectListener: SelectListener? = null
    private var itemClickListener: OnItemClickListener? = null

    fun setSelectListener(listener: SelectListener?) {
        selectListener = listener
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    fun setData(list: MutableList<Any>) {
        // Keeps the caller's list itself, not a copy, so the caller's later changes show once the
        // adapter is notified.
        items = list
        notifyDataSetChanged()
    }

    fun release() {
        // Clears both listeners so the adapter no longer holds them; after this, taps reach no one
        // and every cell shows as unpicked when bound.
        selectListener = null
        itemClickListener = null
    }

    override fun getItemCount(): Int = items.size

    /**
     * Anything that is not a Media is treated as a title row.
     */
    override fun getItemViewType(position: Int): Int = if (items[position] is Media) TYPE_MEDIA else TYPE_TITLE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_TITLE) {
            return TitleViewHolder(TextView(parent.context))
        }
        val view = LayoutInflater.from(parent.context).inflate(R.layout.photo_pick_item, parent, false)
        // The cell height is set to itemWidth, whatever the layout file says.
        view.layoutParams.height = itemWidth
        return PhotoViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (holder is TitleViewHolder) {
            // A title row shows the title of either known heading type and is blank for any other
            // non-Media entry.
            holder.title.text = when (item) {
                is FavoriteHeadItem -> item.title
                is FavoritePhotoLabel -> item.title
                else -> ""
            }
            return
        }
        val media = item as Media
        val photoHolder = holder as PhotoViewHolder
        // Kept on the holder so updateSelectState can later redraw a visible cell's pick number
        // from the holder alone.
        photoHolder.media = media
        activity?.let { Glide.with(it).load(media.path).into(photoHolder.preview) }
        photoHolder.duration.visibility = if (media.type == Media.TYPE_VIDEO) View.VISIBLE else View.GONE
        // Whole seconds as minutes and seconds, e.g. 125.7 becomes 125, shown as 02:05; the text
        // is set for photos too, but it stays hidden.
        photoHolder.duration.text = String.format("%02d:%02d", media.duration.toLong() / 60, media.duration.toLong() % 60)
        photoHolder.pickNum.visibility = if (pickMode == StartCreateActivity.PickMode.MULTI_PICK) View.VISIBLE else View.GONE
        photoHolder.pickNum.setOnClickListener {
            if (canTake(media)) {
                selectListener?.onSelectClick(media)
            }
        }
        photoHolder.itemView.setOnClickListener {
            if (canTake(media)) {
                itemClickListener?.onItemClick(media)
            }
        }
        updateSelectState(photoHolder)
    }

    fun updateSelectState(holder: PhotoViewHolder) {
        // Falls back to 0, shown as unpicked, when no listener is set or the holder has no media
        // yet; e.g. the third pick shows 3 and is drawn selected.
        val index = holder.media?.let { selectListener?.getSelectIndex(it) } ?: 0
        holder.pickNum.isSelected = index > 0
        holder.pickNum.text = if (index > 0) index.toString() else ""
    }

    private fun canTake(media: Media): Boolean {
        // With no minimum every item can be taken; otherwise only videos are checked, e.g. a 2.5 s
        // video against a 3.0 minimum is refused with the tip toast, while a photo always passes.
        val minDuration = minVideoDuration ?: return true
        if (media.type == Media.TYPE_VIDEO && media.duration < minDuration) {
            ToastUtils.showToast(activity, videoTooShortTips)
            return false
        }
        return true
    }

    companion object {
        private const val TYPE_TITLE = 0
        private const val TYPE_MEDIA = 1
    }
}
