package com.kwai.videoeditor.ui.adapter.cameraadapter

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical divider in a horizontal effect list that sets the leading entries ("none", "original")
 * apart from the effects. It goes before each item the adapter asks for: a DecorationCallback says
 * which positions to decorate; with a Callback it goes before the first selectable item that
 * follows an unselectable one; any other adapter gets it after its first item. [space] pixels are
 * kept free for it.
 */
class EffectItemDecoration(
    private val space: Int,
    private val divider: Drawable?,
    private val adapter: RecyclerView.Adapter<*>?
) : RecyclerView.ItemDecoration() {

    interface Callback {
        fun isSelectable(position: Int): Boolean
    }

    interface DecorationCallback {
        fun shouldDecorate(position: Int): Boolean
    }

    private var dividerWidth = 1
    private var dividerHeight = 0
    private var topOffset = -1
    private var startOffset = 0
    private var endOffset = 0

    fun setDividerWidth(width: Int) {
        dividerWidth = width
    }

    fun setDividerHeight(height: Int) {
        dividerHeight = height
    }

    /** The divider's distance from the list's top; unset, it is centred. */
    fun setTopOffset(offset: Int) {
        topOffset = offset
    }

    fun setDividerOffset(offset: Int) = setTopOffset(offset)

    /** Extra room before the divider. */
    fun setStartOffset(offset: Int) {
        startOffset = offset
    }

    fun setLeftOffset(offset: Int) = setStartOffset(offset)

    /** Extra room after the divider. */
    fun setEndOffset(offset: Int) {
        endOffset = offset
    }

    /** The same extra room on both sides of the divider. */
    fun setDividerPadding(padding: Int) {
        startOffset = padding
        endOffset = padding
    }

    private fun isDecorated(position: Int): Boolean {
        if (position <= 0) {
            return false
        }
        return when (adapter) {
            is DecorationCallback -> adapter.shouldDecorate(position)
            is Callback -> adapter.isSelectable(position) && !adapter.isSelectable(position - 1)
            else -> position == 1
        }
    }

    override fun getItemOffsets(outRect: Rect, view: android.view.View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && isDecorated(position)) {
            outRect.left = startOffset + space + endOffset
        } else {
            outRect.left = 0
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = divider ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || !isDecorated(position)) {
                continue
            }
            val params = child.layoutParams as RecyclerView.LayoutParams
            val gapEnd = child.left - params.leftMargin + Math.round(child.translationX) - endOffset
            val centre = gapEnd - space / 2
            val left = centre - dividerWidth / 2
            val height = if (dividerHeight > 0) dividerHeight else parent.height - parent.paddingTop - parent.paddingBottom
            val top = if (topOffset >= 0) topOffset else (parent.height - height) / 2
            drawable.setBounds(left, top, left + dividerWidth, top + height)
            drawable.draw(c)
        }
    }
}
