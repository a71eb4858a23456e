/*
 * Binds a list of TemplateData into a RecyclerView grid of template cards, and draws entries whose
 * id is "footer" as a full-width end-of-list row. The owner fills the list through replaceData or
 * appendData. onCreateViewHolder picks a layout by getItemViewType, and onBindViewHolder hands
 * each card to NormalViewHolder.bind along with the shared cell width, the two cover
 * transformations and the listeners. bind sizes the cover from the template's aspect ratio, fills
 * in the author, name and counts, loads images with Glide, and wires taps to the author profile
 * and to openSlidePlay. Subclasses can swap the holder through createNormalViewHolder or change
 * the click handling by overriding openSlidePlay.
 */
package com.kwai.videoeditor.vega.feeds

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.kuaishou.proto.reco.`CommonRecoClientLog$ActionType` as ActionType
import com.kwai.videoeditor.R
import com.kwai.videoeditor.vega.model.TemplateData
import com.kwai.videoeditor.vega.slideplay.SlidePlayActivity
import unnamed.AbTestConfig
import unnamed.ActionLogger
import unnamed.CornerTransformation
import unnamed.ExposureReporter
import unnamed.FormatUtils
import unnamed.OnItemActionListener
import unnamed.OnItemClickListener
import unnamed.UserProfileRouter
import unnamed.VideoEditorApplication

/**
 * tabId is only passed on to openSlidePlay, where it goes into the intent and the click report;
 * itemBindListener is told about each position that bind actually fills.
 */
open class FeedsAdapter(private val tabId: String, private val itemClickListener: OnItemClickListener<TemplateData>,
    private val itemBindListener: OnItemActionListener<TemplateData>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * bind uses this one for covers at least as tall as they are wide, and switches to
     * cornersAndCenterCrop below for wider covers.
     */
    private val cornersAndFitCenter = CornerTransformation(ImageView.ScaleType.CENTER_CROP, 7f, top = true,
        topRight = true, bottomLeft = false, bottomRight = false)
    private val cornersAndCenterCrop = CornerTransformation(ImageView.ScaleType.CENTER_CROP, 7f, top = true,
        topRight = true, bottomLeft = false, bottomRight = false)
    private val itemType = 0
    private val footerType = 1
    var items = mutableListOf<TemplateData>()
    /**
     * Computed once per adapter as half of the screen width after subtracting 48 through dpToPx;
     * for example, a width of 1080 with the 48 converting to 144 gives (1080 - 144) / 2 = 468.
     */
    private var itemWidth: Int
        = (FormatUtils.instance.getScreenWidth(VideoEditorApplication.getContext()) -
            FormatUtils.instance.dpToPx(VideoEditorApplication.getContext(), 48)) / 2

    /**
     * Adds the new items to the end and notifies the range that starts at the old size; for
     * example, 40 existing items plus 20 new ones notify positions 40 to 59.
     */
    fun appendData(moreDataList: List<TemplateData>) {
        val before = items.size
        items.addAll(moreDataList)
        notifyItemRangeChanged(before, moreDataList.size)
    }

    /**
     * Clears the current list and then adopts dataList itself as items, so later appendData calls
     * add to the caller's list; the whole view is then refreshed.
     */
    fun replaceData(dataList: MutableList<TemplateData>) {
        items.clear()
        items = dataList
        notifyDataSetChanged()
    }

    fun getItem(position: Int) = items[position]

    override fun getItemCount() = items.size

    /**
     * An item whose id is exactly "footer" marks the end of the list; onBindViewHolder leaves it
     * unbound and onViewAttachedToWindow widens it across all columns.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position].id == "footer") {
            footerType
        } else {
            itemType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FooterViewHolder) {
            return
        }
        (holder as NormalViewHolder).bind(position, items[position], itemBindListener, itemWidth,
            cornersAndFitCenter, cornersAndCenterCrop, itemClickListener, tabId)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            footerType -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.feeds_no_more_data, parent, false)
                FooterViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.staggered_mv_item, parent, false)
                createNormalViewHolder(view)
            }
        }
    }

    /**
     * The check on the layout params type means footers span every column only under
     * StaggeredGridLayoutManager and are left as normal cells under any other layout manager.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder.itemViewType == footerType) {
            val lp: ViewGroup.LayoutParams = holder.itemView.layoutParams
            if (lp is StaggeredGridLayoutManager.LayoutParams) {
                lp.isFullSpan = true
            }
        }
    }

    open fun createNormalViewHolder(itemView: View): NormalViewHolder {
        return NormalViewHolder(itemView)
    }

    open class NormalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.mv_name)
        val nicknameView: TextView = itemView.findViewById(R.id.mv_author_nickname)
        val avatarView: ImageView = itemView.findViewById(R.id.mv_author_avatar)
        val likeCountView: TextView = itemView.findViewById(R.id.mv_like_count)
        val useCountView: TextView = itemView.findViewById(R.id.mv_use_count)
        val coverView: ImageView = itemView.findViewById(R.id.mv_cover)
        val authorPanel: LinearLayout = itemView.findViewById(R.id.mv_author_panel)

        val usageIconView: ImageView = itemView.findViewById(R.id.mv_bottom_usage_img)
        val usageView: TextView = itemView.findViewById(R.id.mv_bottom_usage)

        val context: Context = itemView.context

        /**
         * Makes the title and the use count render bold through their paint rather than through a
         * typeface.
         */
        init {
            nameView.paint?.apply {
                isFakeBoldText = true
            }
            useCountView.paint?.apply {
                isFakeBoldText = true
            }
        }

        fun bind(position: Int, templateData: TemplateData, itemBindListener: OnItemActionListener<TemplateData>,
            itemWidth: Int, cornersAndFitCenter: CornerTransformation, cornersAndCenterCrop: CornerTransformation,
            itemClickListener: OnItemClickListener<TemplateData>, tabId: String) {
            // Without a templateBean, the holder keeps whatever its recycled view last showed, and
            // itemBindListener is not told about this position.
            val templateBean = templateData.templateBean ?: return
            itemBindListener.onItemBind(position, templateData)

            var transformation = cornersAndFitCenter
            // height and width must be non-null or the !! throws; for example, 1280 / 720 gives a
            // ratio of about 1.78, so a 468 cell gets a cover height of 832, while 720 / 1280
            // gives 0.5625, which is below 1, so the height becomes 468 * 0.6 = 280.
            val heightWidthRatio = templateBean.height!!.toFloat() / templateBean.width!!.toFloat()
            val layoutParams = coverView.layoutParams
            layoutParams?.width = itemWidth
            if (heightWidthRatio >= 1) {
                layoutParams?.height = (itemWidth * heightWidthRatio).toInt()
            } else {
                layoutParams?.height = (itemWidth * 0.6f).toInt()
                transformation = cornersAndCenterCrop
            }
            coverView.layoutParams = layoutParams

            val user = templateData.user
            // The panel is hidden when there is no user or no icon URL; otherwise the first URL is
            // loaded as a circular avatar, and a tap reports the click and opens the profile,
            // passing an empty id when userId is null.
            if (user?.iconUrlList == null || user.iconUrlList.isEmpty()) {
                authorPanel.visibility = View.GONE
            } else {
                authorPanel.visibility = View.VISIBLE
                nicknameView.text = user.nickName
                Glide.with(context).load(user.iconUrlList[0])
                    .placeholder(R.drawable.feeds_item_author_image_placeholder)
                    .apply(RequestOptions.bitmapTransform(CircleCrop())).into(avatarView)
                authorPanel.setOnClickListener {
                    ExposureReporter.instance.reportAuthorClick(templateData, "author_name")
                    UserProfileRouter.instance.openUserProfile(context, user.userId ?: "")
                }
            }

            nameView.text = templateData.name
            likeCountView.text = FormatUtils.instance.formatCount(templateData.likeCount)

            useCountView.text =
                String.format(context.getString(R.string.use_count), FormatUtils.instance.formatCount(
                    templateBean.useCount))

            // Hides the count when useCount is 0 or null; the formatted text above is set either
            // way.
            useCountView.visibility = if (templateBean.useCount == 0L || templateBean.useCount == null) {
                View.GONE
            } else {
                View.VISIBLE
            }

            // The second optionalTransform registers the same transformation for WebpDrawable
            // results, so animated WebP covers get the same corners as bitmaps.
            Glide.with(context).load(templateBean.coverUrl).placeholder(R.drawable.feeds_item_placeholder_bg)
                .optionalTransform(transformation)
                .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(transformation))
                .into(coverView)
            coverView.setOnClickListener {
                openSlidePlay(templateData, itemClickListener, tabId, position)
            }

            // When the flag is on, the plain count is hidden and replaced by the icon and the bare
            // formatted number; when it is off, this code leaves the icon and usage views as they
            // were.
            if (AbTestConfig.instance.isUsageIconEnabled()) {
                useCountView.visibility = View.GONE
                usageIconView.visibility = View.VISIBLE
                usageView.visibility = View.VISIBLE
                Glide.with(context).load(R.drawable.ic_mv_usage_count).into(usageIconView)
                usageView.text = FormatUtils.instance.formatCount(templateBean.useCount)
            }
        }

        /**
         * Runs in this order: log the click, notify the listener, start SlidePlayActivity with the
         * position, tab and author id as "index", "key" and "uid", then report the click; uid is
         * null when the item has no user.
         */
        open fun openSlidePlay(templateData: TemplateData, itemClickListener: OnItemClickListener<TemplateData>,
            tabId: String, position: Int) {
            ActionLogger.instance.log(templateData, ActionType.ACT_CLICK)
            itemClickListener.onItemClick(position, templateData)

            val intent = Intent(context, SlidePlayActivity::class.java)
            intent.putExtra("index", position)
            intent.putExtra("key", tabId)
            intent.putExtra("uid", templateData.user?.userId)

            context.startActivity(intent)
            ExposureReporter.instance.reportItemClick(tabId, position, templateData)
        }

    }

    /**
     * Footer rows carry no data and show the inflated no-more-data layout as it is.
     */
    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
