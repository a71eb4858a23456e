/*
 * Shows the given colours as circles in code-built views and keeps a single selected index. A tap
 * first redraws the old and new selection, then reports the index to the listener. Each bind makes
 * a fresh oval drawable, so an outline never carries over from a recycled cell.
 */
package com.kwai.videoeditor.ui.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import unnamed.PureColorSelectListener

/**
 * The row of plain background colours. Colours listed in specialColors (light ones) get a grey
 * outline so they show on the panel; the selected one gets a white ring.
 */
class BackgroundPureColorAdapter(
    private val context: Context,
    private val colors: List<Int>,
    private val specialColors: List<Int>,
    private val listener: PureColorSelectListener
) : RecyclerView.Adapter<BackgroundPureColorAdapter.ColorViewHolder>() {

    /**
     * -1 means nothing is selected; the value may also lie outside the colour range, and then no
     * row shows the ring.
     */
    private var selectedIndex = -1

    fun setSelectedIndex(index: Int) {
        if (index == selectedIndex) {
            return
        }
        val last = selectedIndex
        selectedIndex = index
        // Only the two affected rows are rebound, e.g. moving from 1 to 4 redraws rows 1 and 4; an
        // index outside the list is stored but not redrawn.
        if (last in colors.indices) notifyItemChanged(last)
        if (index in colors.indices) notifyItemChanged(index)
    }

    override fun getItemCount(): Int = colors.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val size = (32 * context.resources.displayMetrics.density).toInt()
        val margin = (6 * context.resources.displayMetrics.density).toInt()
        val view = View(context)
        view.layoutParams = ViewGroup.MarginLayoutParams(size, size).apply {
            leftMargin = margin
            rightMargin = margin
        }
        return ColorViewHolder(view)
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        val color = colors[position]
        val density = context.resources.displayMetrics.density
        holder.itemView.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color)
            // The selected ring takes precedence, so a selected light colour gets the white ring
            // and not the grey outline; any other colour gets no stroke.
            when {
                position == selectedIndex -> setStroke((2 * density).toInt(), Color.WHITE)
                color in specialColors -> setStroke((1 * density).toInt(), Color.LTGRAY)
            }
        }
        holder.itemView.setOnClickListener {
            val index = holder.adapterPosition
            if (index == RecyclerView.NO_POSITION) {
                return@setOnClickListener
            }
            setSelectedIndex(index)
            listener.onSelected(index)
        }
    }

    class ColorViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
