/*
 * Shows a row of color swatches, with an optional first header item that stands for transparent.
 * When showHeader is set, adapter positions are one ahead of indexes into colors, and
 * toDataPosition converts between them. selectedPosition is an adapter position, so it counts the
 * header. A click moves the selection, refreshes the old and new rows, and reports the color to
 * the listener. The first and last swatches get rounded outer corners and a matching check frame.
 */
package com.kwai.videoeditor.ui.adapter.stickeradapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.kwai.videoeditor.R

import unnamed.DeviceIdProvider
import unnamed.DrawableTintUtils
import unnamed.OnColorSelectListener

class ColorSelectorAdapter(private val colors: List<Int>,
                            private val listener: OnColorSelectListener,
                            var selectedPosition: Int,
                            var showHeader: Boolean)
    : RecyclerView.Adapter<ColorSelectorAdapter.ColorItemHolder>() {
    /**
     * -1 means there was no earlier selection, so the click handler refreshes no old row.
     */
    private var previousPosition = -1

    /**
     * With five colors and a header, this returns 6.
     */
    override fun getItemCount(): Int {
        return if (showHeader) {
            colors.size + 1
        } else {
            colors.size
        }
    }

    /**
     * Type 0 is the header, which exists only at position 0 when showHeader is set; every other
     * position is type 1, a swatch.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0 && showHeader) {
            0
        } else {
            1
        }
    }

    /**
     * The eight values are x/y pairs for the top-left, top-right, bottom-right and bottom-left
     * corners. The first swatch rounds its left side and the last its right side. With a single
     * color, index 0 matches first, so only the left side is rounded.
     */
    private fun getCornerRadii(position: Int): Array<Float> {
        val radius = DeviceIdProvider.dpToPx(2.0f).toFloat()
        return when (toDataPosition(position)) {
            0 -> {
                arrayOf(radius, radius, 0f, 0f, 0f, 0f, radius, radius)
            }
            colors.size - 1 -> {
                arrayOf(0f, 0f, radius, radius, radius, radius, 0f, 0f)
            }
            else -> {
                arrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
            }
        }

    }

    /**
     * With a header, adapter position 3 maps to colors[2]; position 0 maps to -1, which is only
     * used for the header.
     */
    private fun toDataPosition(position: Int): Int {
        return if (showHeader) {
            position - 1
        } else {
            position
        }
    }

    /**
     * findViewById returns null for ids missing from the inflated layout, so each view may be null
     * depending on which layout was used.
     */
    class ColorItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView?
        val bodyView: View?
        val borderView: View?

        init {
            imageView = itemView.findViewById(R.id.imageView)
            bodyView = itemView.findViewById(R.id.body)
            borderView = itemView.findViewById(R.id.border)
        }

    }

    /**
     * Takes an adapter position, so it includes the header offset, and redraws every row.
     */
    fun selectPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorItemHolder {
        if (viewType == 0) {
            return ColorItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.text_color_header, parent, false))
        }
        return ColorItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.text_color_item, parent, false))
    }

    override fun onBindViewHolder(holder: ColorItemHolder, position: Int) {
        // A selected header is tinted with the theme yellow and an unselected one with the
        // subtitle text color. If the drawable is missing, binding returns early and the row gets
        // no click listener.
        if (position == selectedPosition) {
            if (getItemViewType(position) == 0) {
                val noneDrawable = holder.imageView?.resources?.getDrawable(R.drawable.color_none_unselected)
                        ?: return
                val colorStateList = ColorStateList.valueOf(holder.imageView!!.resources?.getColor(R.color.theme_color_yellow)!!)
                holder.imageView?.setImageDrawable(DrawableTintUtils.tint(noneDrawable, colorStateList))
            } else {
                holder.borderView?.setBackgroundResource(getCheckDrawableRes(position))
                holder.borderView?.visibility = View.VISIBLE
            }
        } else {
            if (getItemViewType(position) == 0) {
                val noneDrawable = holder.imageView?.resources?.getDrawable(R.drawable.color_none_unselected)
                        ?: return
                val colorStateList = ColorStateList.valueOf(holder.imageView!!.resources?.getColor(R.color.editor_subtitle_style_subtitle_text_color)!!)
                holder.imageView?.setImageDrawable(DrawableTintUtils.tint(noneDrawable, colorStateList))
            } else {
                holder.borderView?.visibility = View.GONE
            }
        }

        if (getItemViewType(position) == 1) {
            // The swatch layout's body background must be a GradientDrawable, or this cast throws.
            val colorDrawable = holder.bodyView?.background as GradientDrawable
            colorDrawable.setColor(colors[toDataPosition(position)])
            colorDrawable.shape = GradientDrawable.RECTANGLE
            (colorDrawable.mutate() as GradientDrawable).cornerRadii = getCornerRadii(position).toFloatArray()
        }

        // The listener captures the position from bind time. Only the old and new rows are
        // refreshed, not the whole list.
        holder.itemView.setOnClickListener(View.OnClickListener {
            previousPosition = selectedPosition
            selectedPosition = position
            if (previousPosition != -1) {
                notifyItemChanged(previousPosition)
            }
            notifyItemChanged(selectedPosition)

            // The header reports a fully transparent color. Swatches report their color with the
            // adapter position, not the index into colors.
            if (showHeader && position == 0) {
                //第一个用来装透明
                listener.onColorSelected(Color.parseColor("#00000000"), position)
            } else {
                listener.onColorSelected(colors[toDataPosition(position)], position)
            }

        })
    }

    /**
     * 获取色块选中框，在圆角之间切换
     */
    private fun getCheckDrawableRes(position: Int): Int {
        // Uses the same first/last split as getCornerRadii, so the check frame's rounding matches
        // the swatch shape.
        return when (toDataPosition(position)) {
            0 -> R.drawable.pop_editor_pure_color_check_left
            colors.size - 1 -> R.drawable.pop_editor_pure_color_check_right
            else -> R.drawable.pop_editor_pure_color_check
        }
    }
}
