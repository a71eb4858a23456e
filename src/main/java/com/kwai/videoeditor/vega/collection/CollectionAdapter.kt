/*
 * Lays out collection cards in a RecyclerView. Each card gets a fixed width and cover-panel
 * height, both computed once from the screen width, along with a title, a capped "+N" badge,
 * template and use counts, and three cover images loaded with Glide. The adapter holds the current
 * list, which setItems replaces as a whole. onBindViewHolder passes the item, the shared sizes and
 * the corner transformations to ViewHolder.bind, which also sets the click that opens the router
 * and reports the click.
 */
package com.kwai.videoeditor.vega.collection

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.kwai.videoeditor.R
import kotlin.math.max
import kotlin.math.min
import unnamed.CornerTransformation
import unnamed.ExposureReporter
import unnamed.FormatUtils
import unnamed.UserProfileRouter
import unnamed.VideoEditorApplication

class CollectionAdapter: RecyclerView.Adapter<CollectionAdapter.ViewHolder>() {

  private var items: List<CollectionBean> = emptyList()

  /**
   * Both transformations centre-crop with a radius of 5f and differ only in their four boolean
   * flags. The left one goes on the first cover, the right one on the third, and the middle cover
   * gets neither.
   */
  private val leftCornerTransform = CornerTransformation(ImageView.ScaleType.CENTER_CROP, 5f, true, false, false, true)
  private val rightCornerTransform = CornerTransformation(ImageView.ScaleType.CENTER_CROP, 5f, false, true, true, false)
  // 列表卡片宽度
  private var itemWidth = ((FormatUtils.getScreenWidth(VideoEditorApplication.getContext()) - FormatUtils.dpToPx(
      VideoEditorApplication.getContext(), 30
  )) / 2f).toInt()
  // 卡片封面区域高度
  private var itemHeight = ((itemWidth - FormatUtils.dpToPx(VideoEditorApplication.getContext(), 26)) / 3f).toInt()

  /**
   * Keeps the caller's list reference as is and redraws every row, since no per-item diff is
   * computed.
   */
  fun setItems(dataList: List<CollectionBean>) {
    items = dataList
    notifyDataSetChanged()
  }

  /**
   * CollectionView's exposure callback uses this to map visible positions back to items; an index
   * outside the list throws.
   */
  fun getItem(position: Int) = items[position]

  override fun getItemCount(): Int {
    return items.size
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.collection_card_item, parent, false)
    return ViewHolder(view)
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    // The sizes and transformations are created once per adapter and shared by every holder.
    holder.bind(holder, itemWidth, itemHeight, items[position], leftCornerTransform, rightCornerTransform, position)
  }

  class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    val itemContainer: FrameLayout = itemView.findViewById(R.id.collection_item)
    val titleView: TextView = itemView.findViewById(R.id.collection_item_title)
    val useCountView: TextView = itemView.findViewById(R.id.collection_item_use_count)
    val coverPanel: LinearLayout = itemView.findViewById(R.id.mv_collection_cover_panel)
    val cover1View: ImageView = itemView.findViewById(R.id.collection_item_cover_1)
    val cover2View: ImageView = itemView.findViewById(R.id.collection_item_cover_2)
    val cover3View: ImageView = itemView.findViewById(R.id.collection_item_cover_3)
    val surplusCountView: TextView = itemView.findViewById(R.id.collection_item_surplus_count)
    val templateCountView: TextView = itemView.findViewById(R.id.collection_item_template_count)
    private val coverMask: View = itemView.findViewById(R.id.collection_item_cover_mask)
    private val context = itemView.context

    init {
      titleView.paint.isFakeBoldText = true
      surplusCountView.paint.isFakeBoldText = true
    }

    fun bind(
        holder: ViewHolder, itemWidth: Int, itemHeight: Int, collectionBean: CollectionBean, leftCorner: CornerTransformation,
        rightCorner: CornerTransformation, position: Int
    ) {
      // item container layout width
      val containerLayoutParams = holder.itemContainer.layoutParams
      // itemWidth is half of the screen width minus 30dp. For example, a 1080px screen at density
      // 3 gives (1080 - 90) / 2 = 495px.
      containerLayoutParams.width = itemWidth
      holder.itemContainer.layoutParams = containerLayoutParams

      // panel layout height
      val panelLayoutParams = holder.coverPanel.layoutParams
      // itemHeight is a third of the card width minus 26dp, so 495px gives (495 - 78) / 3 = 139px.
      panelLayoutParams.height = itemHeight
      holder.coverPanel.layoutParams = panelLayoutParams

      holder.titleView.text = collectionBean.name
      // The badge counts the covers beyond two, clamped to 0..99. A count of 5 shows "+3", 1 shows
      // "+0" and 200 shows "+99".
      val showSurplusCount = max(0L, min((collectionBean.count - 2), 99L))
      holder.surplusCountView.text = "+$showSurplusCount"
      holder.templateCountView.text =
        String.format(holder.context.getString(R.string.template_string), FormatUtils.formatBadgeCount(collectionBean.count))
      holder.useCountView.text =
        String.format(holder.context.getString(R.string.use_count), FormatUtils.formatCount(collectionBean.extra.useCount))
      // position is captured at bind time, so the click reports the index the card had when it was
      // last bound.
      holder.itemContainer.setOnClickListener {
        UserProfileRouter.open(holder.context, collectionBean.id.toString())
        ExposureReporter.reportClick(collectionBean.id(), collectionBean.type.toString(), position)
      }

      // coverUrls needs at least three entries or these lookups throw; CollectionDataSource drops
      // collections with fewer.
      Glide.with(holder.context).load(collectionBean.coverUrls[0])
          .placeholder(R.drawable.collection_item_image_placeholder_1)
          .optionalTransform(leftCorner)
          .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(leftCorner))
          .into(holder.cover1View)
      Glide.with(holder.context).load(collectionBean.coverUrls[1])
          .placeholder(R.drawable.collection_item_image_placeholder_2).into(holder.cover2View)
      // The mask is hidden before each load so that a recycled holder never keeps the previous
      // item's mask. It shows again only after the third cover loads.
      holder.coverMask.visibility = View.GONE
      Glide.with(holder.context).load(collectionBean.coverUrls[2])
          .placeholder(R.drawable.collection_item_image_placeholder_3)
          .optionalTransform(rightCorner)
          .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(rightCorner))
          .listener(object: RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean
            ): Boolean {
              // Returning false lets Glide handle the failure as usual, and the mask stays hidden.
              return false
            }

            override fun onResourceReady(
                resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean
            ): Boolean {
              // Returning false afterwards still lets Glide put the drawable into cover3View.
              holder.coverMask.visibility = View.VISIBLE
              return false
            }
          })
          .into(holder.cover3View)
    }
  }
}
