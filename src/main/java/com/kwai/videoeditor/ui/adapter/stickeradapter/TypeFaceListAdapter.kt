/*
 * Shows EffectItem entries as font tiles, an "all" entry or an invisible placeholder, picked by
 * each item's viewType. replaceItems fills items and works out selectedPosition from selectedId.
 * onBindViewHolder shows the border for selected items, starts a background download of the item's
 * cover zip and loads its icon through Glide. A tap on a font tile goes to the listener and then
 * moves the selection. Because replaceItems and the tap handler share selectedPosition and
 * selectedId, a tapped selection carries over to later lists that contain the same id.
 */
package com.kwai.videoeditor.ui.adapter.stickeradapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.manager.resourcemanager.ResourceOnlineManager
import com.kwai.videoeditor.widget.SquareRelativeLayout
import com.kwai.videoeditor.widget.TasksCompletedView
import unnamed.AndroidSchedulers
import unnamed.AppContext
import unnamed.ClickFilter
import unnamed.Consumer
import unnamed.EffectItem
import unnamed.ErrorReporter
import unnamed.IoScheduler
import unnamed.OnTypeFaceItemClickListener
import unnamed.TimelineMetrics

/**
 * ratio is applied to each font tile's root through setWHRate only when it is greater than zero.
 */
class TypeFaceListAdapter (
        val context: Context,
        val listener: OnTypeFaceItemClickListener?,
        selectedId: String = "",
        @LayoutRes val layoutRes: Int = R.layout.font_short_cut_item,
        val ratio: Float = 2.0F
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Filled by replaceItems, which is the path that keeps the isSelected flags in step with
     * selectedId.
     */
    val items = arrayListOf<EffectItem>()
    val resourceManager: ResourceOnlineManager = AppContext.getInstance().singleInstanceManager.resourceOnlineManager
    /**
     * -1 means nothing is selected; getSelectedPositionOrNull turns it into null.
     */
    private var selectedPosition = -1
    var selectedId = ""

    var lastClickTime = 0L


    /**
     * An empty selectedId is stored as "-1" before any comparison, so ids are always matched as
     * strings against "-1" in that case.
     */
    init {
        if (selectedId.isEmpty()) {
            this.selectedId = "-1"
        } else {
            this.selectedId = selectedId
        }

    }

    /**
     * The 2 dp radius is converted to pixels once, and a single RoundedCorners transform is reused
     * for every icon load.
     */
    private val cornerRadius = TimelineMetrics.dpToPx(2.0)
    private val roundedCorners: RoundedCorners = RoundedCorners(cornerRadius)

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Ids are positions, so they change when replaceItems reorders the list.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    @SuppressLint("CheckResult")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is TypeFaceItemViewHolder -> {
                // The download runs on the IO scheduler and is observed on the main thread. Its
                // Boolean result is dropped and failures are logged. Each bind of an item with a
                // non-null coverZip subscribes again.
                item.coverZip?.let {
                    resourceManager.downloadResFile(it)
                            .subscribeOn(IoScheduler.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(IgnoreBooleanConsumer, ErrorLogConsumer)
                }


                if (ratio > 0) {
                    holder.rootView.setWHRate(ratio)
                }

                //初始化选中状态
                if (item.isSelected || items[position].id.toString() == selectedId) {
                    holder.borderView.visibility = View.VISIBLE
                } else {
                    holder.borderView.visibility = View.GONE
                }

                loadIcon(item, holder)
                holder.iconView.setOnClickListener {
                    // When ClickFilter.isFastClick(300) reports a fast repeat, the tap is ignored
                    // entirely, including the listener call.
                    if (ClickFilter.isFastClick(300)) {
                        return@setOnClickListener
                    }
                    lastClickTime = System.currentTimeMillis()

                    // The listener runs before the selection moves, so inside onItemClick
                    // getSelectedPositionOrNull still returns the previous position.
                    listener?.onItemClick(position, item, holder)
                    // 刷新选中状态的边框
                    if (selectedPosition != position) {
                        // The bounds check covers -1 (no selection) and a position past the end of
                        // a shorter list.
                        if (selectedPosition >= 0 && selectedPosition < items.size) {
                            items[selectedPosition].isSelected = false
                            notifyItemChanged(selectedPosition)
                        }
                        items[position].isSelected = true
                        holder.borderView.visibility = View.VISIBLE
                        selectedPosition = position
                        selectedId = items[position].id.toString()

                    }
                }
            }
            is AllItemViewHolder -> {
                holder.itemView.setOnClickListener { listener?.onItemClick(position, item, holder) }
            }
        }
    }

    /**
     * viewType 1 is a font tile, 4 is an invisible placeholder, and any other value is the "all"
     * item.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                TypeFaceItemViewHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))
            }
            4 -> ExtraHolder(View(context))
            else -> {
                AllItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.font_type_all_item, parent, false))
            }
        }
    }

    /**
     * A bare View that stays invisible, so it takes a slot without showing anything or reacting to
     * taps.
     */
    class ExtraHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.visibility = View.INVISIBLE
        }
    }

    class TypeFaceItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: SquareRelativeLayout = itemView.findViewById(R.id.sticker_root)
        val iconView: ImageView = itemView.findViewById(R.id.img_sticker)
        val progressView: TasksCompletedView = itemView.findViewById(R.id.img_download_task)
        val borderView: View = itemView.findViewById(R.id.sticker_border)
    }

    class AllItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun getSelectedPositionOrNull() : Int?{
        return if (selectedPosition != -1) selectedPosition else null
    }

    /***
     * 替换列表数据并同步选中状态
     */
    fun replaceItems(list: List<EffectItem>) {
        // The previous position is discarded, and the selection is rebuilt only from selectedId
        // against the new list.
        items.clear()
        items.addAll(list)
        selectedPosition = -1
        val size = items.size
        // If several items share the selected id, all of them are flagged and selectedPosition
        // ends at the last match.
        for (index in 0 until size){
            if (items[index].id.toString() == selectedId) {
                selectedPosition = index
                items[index].isSelected = true
            } else {
                items[index].isSelected = false
            }
        }

        for (item in items) {
            item.isSelected = (item.id.toString() == selectedId)
        }

        // Rebinds every row, so borders and click handlers reflect the new positions.
        notifyDataSetChanged()
    }

    fun loadIcon(item: EffectItem,
                 holder: TypeFaceItemViewHolder
    ) {
        val options: RequestOptions = RequestOptions()
                .error(R.drawable.sticker_error)
                .transform(CenterCrop(), roundedCorners)
        // A null or empty iconUrl falls back to default_font_icon. Both paths use the same crop,
        // corners and error drawable.
        if (item.iconUrl != null && item.iconUrl!!.isNotEmpty()) {
            Glide.with(context)
                    .load(item.iconUrl)
                    .apply(options)
                    .into(holder.iconView)
        } else {
            Glide.with(context)
                    .load(R.drawable.default_font_icon)
                    .apply(options)
                    .into(holder.iconView)
        }
    }
    /**
     * Receives the download's Boolean result and does nothing with it.
     */
    object IgnoreBooleanConsumer : Consumer<Boolean> {
        override fun accept(t: Boolean?) {}
    }

    /**
     * Download failures are logged through ErrorReporter instead of crashing the subscription.
     */
    object ErrorLogConsumer : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            ErrorReporter.StringLookup.logError("", 138, error)
        }
    }

}
