/*
 * Renders one EffectItem in a pick panel: background, width-height ratio, name, selection border,
 * cover image, duration badge and download progress. bindItem drives the steps in order. It first
 * drops any cover left from a different icon URL, then updates the parts that never depend on the
 * cover. Position 0 with a numeric icon shows that resource as a placeholder and stops there.
 * Every other item loads its cover through Glide, either straight into the ImageView or through a
 * custom target that can animate the drawable. The isPlaceholder result of binding also suppresses
 * progress updates.
 */
package com.kwai.videoeditor.widget.customView.viewpager.material

import android.graphics.Bitmap
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.kwai.videoeditor.R
import com.kwai.videoeditor.widget.SquareRelativeLayout
import com.kwai.videoeditor.widget.TasksCompletedView
import com.kwai.videoeditor.widget.customView.viewpager.CommonRecycleViewHolder

import unnamed.EffectItem
import unnamed.ItemBgHelper
import unnamed.MaterialPathHelper
import unnamed.OnItemClickListener2
import unnamed.ProgressHolder
import unnamed.RecycleStyle
import unnamed.ResourceItem
import unnamed.TimelineMetrics
import unnamed.TimeUtils

open class MaterialRecycleViewHolder(
        itemView: View,
        val panelId: Int,
        private val style: RecycleStyle
) : CommonRecycleViewHolder<EffectItem>(itemView), ProgressHolder<EffectItem> {

    private var isPlaceholder: Boolean = false
    private val rootLayout = itemView.findViewById<LinearLayout>(R.id.sticker_item_root_layout)
    private val stickerRoot = itemView.findViewById<SquareRelativeLayout>(R.id.sticker_root)
    private val coverView = itemView.findViewById<ImageView>(R.id.img_sticker)
    private val downloadProgress = itemView.findViewById<TasksCompletedView>(R.id.img_download_task)
    private val nameView = itemView.findViewById<TextView>(R.id.sticker_name)
    private val borderView = itemView.findViewById<View>(R.id.sticker_border)
    private val durationView = itemView.findViewById<TextView>(R.id.video_duration)
    private val gradientView = itemView.findViewById<View>(R.id.gradient_view)
    private val itemBg = itemView.findViewById<View>(R.id.item_bg)
    private var padding = style.padding
    private var normalTextColor = style.normalTextColor
    private var selectedTextColor = style.selectedTextColor
    private var nameTopMargin = style.nameTopMargin

    init {
        // read only, the value is not kept
        style.durationTopMargin
    }

    private var showDuration: Boolean = style.showDuration
    private var showName: Boolean = style.showName
    private var useLocalImage: Boolean = style.useLocalImage
    private var coverMargin: Int = style.coverMargin
    private var coverTransform: Transformation<Bitmap> = style.coverTransform
    private val roundRadius = TimelineMetrics.dpToPx(3.0)
    private val roundedCorners = RoundedCorners(roundRadius)
    /**
     * Built once per holder, so the override size is whatever coverView measures at construction
     * time.
     */
    private val requestOptions = RequestOptions().error(R.drawable.sticker_error).
            override(coverView.width, coverView.height).
            transform(coverTransform, MaterialPathHelper.create())
    /**
     * Remembers the latest custom Glide target so a rebind with a different icon can cancel its
     * pending load.
     */
    private var coverTarget: SimpleTarget<Drawable>? = null

    /**
     * The icon URL is kept in itemView.tag; when it is missing or differs, both the custom target
     * and any direct load are cleared and the image is blanked, so an old cover cannot appear on a
     * reused view.
     */
    fun clearCoverIfChanged(r: EffectItem) {
        //update cover if changed
        if (itemView.tag != null) {
            if (itemView.tag != r.iconUrl) {
                coverTarget?.let { Glide.with(itemView).clear(it) }
                Glide.with(itemView).clear(coverView)
                coverView.setImageDrawable(null)
            }
        } else {
            coverTarget?.let { Glide.with(itemView).clear(it) }
            Glide.with(itemView).clear(coverView)
            coverView.setImageDrawable(null)
        }
        itemView.tag = r.iconUrl
    }

    override fun bind(xh: ResourceItem) {
        bindData(xh as EffectItem)
    }

    fun getCoverView() = coverView

    fun getNameView() = nameView

    fun getStyle() = style

    /**
     * Only drawables implementing Animatable are touched; the item's isPlay flag decides between
     * start and stop.
     */
    fun updateAnimation(r: EffectItem) {
        val icon = coverView.drawable
        if (icon is Animatable) {
            if (r.isPlay) {
                (icon as Animatable).start()
            } else {
                (icon as Animatable).stop()
            }
        }
    }

    open fun setItemSelected(t: EffectItem) {
        // Passes false so only the border and text colour change and the listener is not told
        // about the selection again.
        updateSelection(t, false)
    }

    fun updateDuration(r: EffectItem){
        if (showDuration){
            durationView.visibility = View.VISIBLE
            // Half a second is added before formatting, e.g. 1600 ms is formatted from 2100; a
            // null duration leaves the text null.
            durationView.text = r.durationInMillis?.let { m ->
                TimeUtils.formatDuration(m + 500)
            }
            gradientView.visibility = View.VISIBLE
        } else {
            durationView.visibility = View.GONE
            gradientView.visibility = View.GONE
        }
    }

    fun updateCover(r: EffectItem) {
        val layoutParams = coverView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.setMargins(coverMargin, coverMargin, coverMargin, coverMargin)
        coverView.setPadding(padding, padding, padding, padding)
        if (!useLocalImage) {
            // Remote-image panels show the style's placeholder until Glide replaces it.
            coverView.setImageResource(style.placeholderRes)
        }
        // An empty cover URL returns here, before the numeric-icon check.
        if (r.coverUrl.isNullOrEmpty()) {
            return
        }
        // A purely numeric iconUrl is treated as a drawable resource id; anything else, or null,
        // gives 0.
        val imageRes = try {
            r.iconUrl?.toInt() ?: 0
        } catch (e: NumberFormatException) {
            0
        }
        if (imageRes != 0) {
            if (useLocalImage) {
                loadCover(imageRes, r)
            } else {
                coverView.setImageResource(imageRes)
            }
        } else if (useLocalImage || r.iconUrl.orEmpty().endsWith(".webp")) {
            loadCover(r.coverUrl, r)
        } else {
            Glide.with(itemView.context)
                    .load(r.coverUrl)
                    .apply(requestOptions)
                    .dontAnimate()
                    .into(coverView)
        }
    }

    fun updateName(r: EffectItem) {
        if (showName) {
            nameView.text = r.itemName(itemView.context)
            (nameView.layoutParams as LinearLayout.LayoutParams).apply {
                topMargin = nameTopMargin
            }
            nameView.visibility = View.VISIBLE
        } else {
            nameView.visibility = View.GONE
        }
    }

    fun updateWHRate(r: EffectItem) {
        stickerRoot.setWHRate(r.whRate)
    }

    override fun bindItem(r: EffectItem) {
        r ?: return
        itemBg?.also {
            ItemBgHelper.setBackgroundVisible(it, r.isShowBg)
        }
        clearCoverIfChanged(r)
        updateWHRate(r)
        updateName(r)
        updateSelection(r)
        // A placeholder at position 0 skips the cover and duration steps, because bindResourceIcon
        // has already set the image and hidden the badge.
        isPlaceholder = bindResourceIcon(adapterPosition, r)
        if (isPlaceholder) {
            return
        }
        updateCover(r)
        updateDuration(r)
    }

    override fun bindListener(uh: OnItemClickListener2<EffectItem>?) {
        listener = uh
        // Reads item when clicked, so the click reports the item bound at that moment rather than
        // at attachment.
        coverView.setOnClickListener {
            listener?.onItemClick(
                    panelId,
                    this,
                    item)
        }
    }

    fun updateSelection(r: EffectItem, checkSelected: Boolean = true) {
        // With checkSelected true, a selected item is re-registered with the listener on every
        // bind, using the current adapter position.
        if (r.hasSelected()) {
            borderView.visibility = View.VISIBLE
            nameView.setTextColor(selectedTextColor)
            if (checkSelected) {
                listener?.addSelectedItem(
                        panelId,
                        adapterPosition,
                        item)
            }
        } else {
            borderView.visibility = View.GONE
            nameView.setTextColor(normalTextColor)
        }
    }

    fun bindResourceIcon(position: Int, data: EffectItem): Boolean {
        // Only the first position can be a placeholder; e.g. iconUrl "0" or "abc" parses to 0 and
        // returns false.
        if (position != 0) {
            return false
        }
        val icon = try {
            data.iconUrl?.toInt() ?: 0
        } catch (e: NumberFormatException) {
            0
        }
        if (icon != 0) {
            coverView.setImageResource(icon)
            updateAnimation(data)
            (coverView.layoutParams as RelativeLayout.LayoutParams).apply {
                setMargins(coverMargin, coverMargin, coverMargin, coverMargin)
            }
            coverView.setPadding(0, 0, 0, 0)
            gradientView.visibility = View.GONE
            durationView.visibility = View.GONE
            return true
        }
        return false
    }

    fun loadCover(coverUrl: Any?, r: EffectItem) {
        // Loads into a custom target rather than the ImageView so that updateAnimation runs after
        // the drawable arrives; WebP animations get the same rounded corners through the optional
        // transform.
        coverTarget = Glide.with(itemView.context)
                .load(coverUrl)
                .apply(RequestOptions().transform(CenterCrop(), roundedCorners))
                .dontAnimate()
                .error(R.drawable.sticker_error)
                .optionalTransform(WebpDrawable::class.java,
                        WebpDrawableTransformation(roundedCorners))
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        coverView.setImageDrawable(resource)
                        updateAnimation(r)
                    }
                })
    }


    override fun updateProgress(f: Float, t: EffectItem) {
        if (isPlaceholder) {
            //占位icon不显示loading
            return
        }
        // Negative values and values of 100 or more hide the ring; e.g. 42.5 shows it at 42.5.
        if (f < 0) {
            downloadProgress.visibility = View.GONE
        } else if (f >= 100f) {
            downloadProgress.visibility = View.GONE
        } else {
            downloadProgress.visibility = View.VISIBLE
            downloadProgress.setProgress(f)
        }
    }

    companion object

}
