/*
 * Lists TextBatchBean rows, each wrapping a TextTrackItem asset, with a check box, a type label,
 * the text, a displayed duration and a pivot marker. One blank row at the end takes view type 1,
 * is 60dp high and has its children hidden. Check box taps go to the base adapter's item click
 * listener, then every row is redrawn. Taps on the pivot mask of a checked row call selectBean.
 * selectBean makes that bean the only pivot and sends its asset to OnPivotChangedListener.
 */
package com.kwai.videoeditor.ui.adapter.stickeradapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.sticker.TextBatchBean
import com.kwai.videoeditor.widget.commonpick.TabListAdapter
import unnamed.Analytics
import unnamed.DeviceIdProvider
import unnamed.FadeCalculator
import unnamed.TextTrackItem
import unnamed.TimeFormatter
import unnamed.TimelineUtils

class TextBatchAdapter(private val context: Context, private val videoEditor: VideoEditor) : TabListAdapter<TextBatchBean, TextBatchAdapter.TextBatchHolder>(context) {
    /**
     * Set through setOnPivotChangedListener. While it is null, selectBean still updates the beans
     * and redraws the list.
     */
    private var pivotChangedListener: OnPivotChangedListener? = null

    override fun createHolder(view: View): TextBatchHolder {
        return TextBatchHolder(view)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_text_batch
    }

    /**
     * The extra position equals dataList.size. With 3 beans, positions 0 to 2 are data rows and
     * position 3 is the blank row.
     */
    override fun getItemCount(): Int {
        return dataList.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position != dataList.size) 0
        else 1
    }

    init {
        setSelectable(false)
    }

    fun setOnPivotChangedListener(listener: OnPivotChangedListener) {
        this.pivotChangedListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextBatchHolder {
        val holder = super.onCreateViewHolder(parent, viewType)
        // Only the blank row is resized. Data rows keep the height set in item_text_batch.
        if (viewType == 1) {
            holder.rootView.layoutParams.height = DeviceIdProvider.dp2px(60f)
        }
        return holder
    }

    override fun onBindViewHolder(holder: TextBatchHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (position != dataList.size) {
            val bean = items[position]
            holder.setItemsVisible(true)
            holder.checkBox.isSelected = bean.isCheck
            holder.checkBox.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The click listener decides what a tap does to isCheck. notifyDataSetChanged
                    // then redraws every row so the pivot markers follow the change.
                    itemClickListener?.onItemClick(bean, holder, position)
                    notifyDataSetChanged()
                }
            })

            if (bean.asset.isSubtitle) {
                holder.typeLabel.text = context.getString(R.string.all_subtitle)
                holder.typeLabel.background = context.getDrawable(R.drawable.text_list_subtitle_label_bg)
            } else {
                holder.typeLabel.background = context.getDrawable(R.drawable.text_list_textsticker_label_bg)
                holder.typeLabel.text = context.getString(R.string.text_sticker)
            }

            holder.textView.text = bean.asset.text.text
            // The duration comes from FadeCalculator, using the project, the asset's time range
            // and its bound track. TimelineUtils converts it to real time before it is formatted.
            val timeEffect = FadeCalculator.displayDuration(videoEditor.project, bean.asset.timeRange, bean.asset.bindTrackId)
            val duration = TimelineUtils.toRealTime(videoEditor.project, timeEffect)
            holder.timeView.text = TimeFormatter.format(duration)
            // These settings override the VISIBLE set by setItemsVisible(true). An unchecked row
            // hides both markers, and a checked row shows the selected marker only if it is the
            // pivot.
            if (!bean.isCheck) {
                holder.pivotNormal.visibility = View.INVISIBLE
                holder.pivotSelected.visibility = View.INVISIBLE
            } else {
                if (bean.isPivot) {
                    holder.pivotNormal.visibility = View.INVISIBLE
                    holder.pivotSelected.visibility = View.VISIBLE
                } else {
                    holder.pivotNormal.visibility = View.VISIBLE
                    holder.pivotSelected.visibility = View.INVISIBLE
                }
            }

            holder.pivotMask.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Taps on an unchecked row are ignored, so only checked rows can become the
                    // pivot.
                    if (!bean.isCheck) {
                        return
                    }
                    selectBean(bean)
                }
            })
        } else {
            holder.setItemsVisible(false)
        }
    }

    /**
     * Compares each item with ==, so with beans A, B and C and bean B, only B ends with isPivot
     * true. It also forces isCheck, passes the asset to the listener, redraws every row and logs
     * an analytics event.
     */
    fun selectBean(bean: TextBatchBean) {
        for (value in items) {
            value.isPivot = (value == bean)
        }
        bean.isCheck = true
        pivotChangedListener?.onPivotChanged(bean.asset)
        notifyDataSetChanged()
        Analytics.logEvent("subtitle_batch_preview")
    }

    class TextBatchHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootView = view
        val checkBox = view.findViewById<ImageView>(R.id.rb_check)
        val typeLabel = view.findViewById<TextView>(R.id.iv_text_type)
        val textView = view.findViewById<TextView>(R.id.text)
        val timeView = view.findViewById<TextView>(R.id.time)
        val pivotMask = view.findViewById<View>(R.id.pivot_mask)
        val pivotNormal = view.findViewById<TextView>(R.id.iv_pivot_normal)
        val pivotSelected = view.findViewById<TextView>(R.id.iv_pivot_selected)
        val divider = view.findViewById<View>(R.id.divider_view)

        /**
         * Uses INVISIBLE, so hidden views keep their space. pivotMask is never changed here.
         */
        fun setItemsVisible(visible: Boolean) {
            if (visible) {
                checkBox.visibility = View.VISIBLE
                typeLabel.visibility = View.VISIBLE
                textView.visibility = View.VISIBLE
                timeView.visibility = View.VISIBLE
                pivotNormal.visibility = View.VISIBLE
                pivotSelected.visibility = View.VISIBLE
                divider.visibility = View.VISIBLE
            } else {
                checkBox.visibility = View.INVISIBLE
                typeLabel.visibility = View.INVISIBLE
                textView.visibility = View.INVISIBLE
                timeView.visibility = View.INVISIBLE
                pivotNormal.visibility = View.INVISIBLE
                pivotSelected.visibility = View.INVISIBLE
                divider.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * A fun interface, so a lambda can be passed to setOnPivotChangedListener.
     */
    fun interface OnPivotChangedListener {
        fun onPivotChanged(item: TextTrackItem)
    }
}
