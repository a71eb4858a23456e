/*
 * Shows a list of lockable assets as rows with a thumbnail, a label, a lock toggle and an optional
 * picture badge. setAssets swaps in the list and redraws everything, and each bind fills a row
 * from its wrapper and wires its clicks to the single registered listener. The lock icon only
 * mirrors the wrapper's locked flag, so a lock change shows only after the list is rebound.
 */
package com.kwai.videoeditor.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.LockAssetWrapper
import com.kwai.videoeditor.mvpModel.entity.SubtitleStickerAssetWrapper
import com.kwai.videoeditor.mvpModel.entity.TrackAssetWrapper
import java.text.DecimalFormat
import unnamed.ClickFilter
import unnamed.ImageLoader

class AssetAdapter : RecyclerView.Adapter<AssetAdapter.AssetViewHolder>() {
    private var listener: AssetClickListener? = null
    /**
     * Holds the list passed to setAssets itself, not a copy, so the caller's later edits appear
     * only after a new notify.
     */
    private var assetWrappers = arrayListOf<LockAssetWrapper>()

    override fun getItemCount(): Int {
        return assetWrappers.size
    }

    fun setAssets(assets: ArrayList<LockAssetWrapper>) {
        assetWrappers = assets
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssetViewHolder {
        return AssetViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_asset_video, parent, false)
        )
    }

    /**
     * Only one listener is kept; a later call replaces it, and until one is set, taps are ignored
     * through the null-safe calls.
     */
    fun setAssetClickListener(listener: AssetClickListener) {
        this.listener = listener
    }

    /**
     * Formats with exactly one decimal place, so a duration of 2 becomes "2.0" and 3.14 becomes
     * "3.1", shown as "3.1s".
     */
    private val durationFormat = DecimalFormat("0.0")

    override fun onBindViewHolder(holder: AssetViewHolder, position: Int) {
        // Takes the row index from the holder's adapter position rather than the position
        // argument; this index is what the lock callback receives.
        val pos = holder.adapterPosition
        val assetWrapper = assetWrappers[pos]
        holder.bind(assetWrapper, pos)
    }

    inner class AssetViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbContainer: View = view.findViewById(R.id.thumb_view_container)
        val thumbView: ImageView = view.findViewById(R.id.thumb_view)
        val durationTv: TextView = view.findViewById(R.id.video_duration)
        val lockView: ImageView = view.findViewById(R.id.lock_view)
        val picIcon: ImageView = view.findViewById(R.id.pic_icon)

        fun bind(wrapper: LockAssetWrapper, index: Int) {
            val imageRequest = ImageLoader.with(itemView.context)
            // When the wrapper has no trackAsset, a null path is passed to the image loader.
            imageRequest.load(wrapper.trackAsset?.path)
            imageRequest.into(thumbView)

            // Track wrappers show their duration in seconds, with a missing duration shown as
            // "0.0s"; sticker wrappers show their text or nothing; any other wrapper type gets an
            // empty label.
            val title = if (wrapper is TrackAssetWrapper) {
                "${durationFormat.format(wrapper.trackAsset?.timeRange?.duration ?: 0.0)}s"
            } else if (wrapper is SubtitleStickerAssetWrapper) {
                wrapper.subtitleStickerAsset?.textModel?.text ?: ""
            } else {
                ""
            }
            durationTv.text = title

            thumbContainer.setOnClickListener {
                // Taps that ClickFilter reports as fast are dropped; the lock button below has no
                // such filter.
                if (ClickFilter.isFastClick(it)) {
                    return@setOnClickListener
                }
                listener?.onAssetClick(wrapper)
            }
            lockView.setOnClickListener {
                // Passes the index captured at bind time, so it stays valid only until the list
                // changes without a rebind.
                listener?.onAssetLockClick(wrapper, index)
            }
            // Both branches set the icon, so a recycled row never keeps the previous item's lock
            // state.
            if (wrapper.locked) {
                lockView.setImageResource(R.drawable.icon_lock_down)
            } else {
                lockView.setImageResource(R.drawable.icon_lock_off)
            }
            // The badge is shown only for track wrappers of type SUBTRACKASSET and is set on every
            // bind so recycled rows reset it.
            if (wrapper is TrackAssetWrapper) {
                if ((wrapper as TrackAssetWrapper).type == TrackAssetWrapper.WrapperType.SUBTRACKASSET) {
                    picIcon.visibility = View.VISIBLE
                } else {
                    picIcon.visibility = View.GONE
                }
            } else {
                picIcon.visibility = View.GONE
            }

        }
    }

    interface AssetClickListener {
        fun onAssetClick(assetWrapper: LockAssetWrapper)
        fun onAssetLockClick(assetWrapper: LockAssetWrapper, position: Int)
    }
}
