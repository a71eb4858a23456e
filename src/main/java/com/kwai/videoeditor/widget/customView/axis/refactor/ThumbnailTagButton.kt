/*
 * A frame that stacks a centre-cropped thumbnail under a centred text, with exactly one of the two
 * visible at a time. Its background comes either from the theme colour, only while no border
 * drawable is set, or from the selected or unselected border drawable picked by the selection
 * state. The expanded and muted flags are stored for callers to read, and muted also fades the
 * thumbnail.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * The button at the start of a tag marker: the track's thumbnail (or the first letter of its
 * title) in a border of the track's theme colour, thicker while selected.
 */
class ThumbnailTagButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val thumbnailView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val textView = TextView(context).apply { gravity = Gravity.CENTER }
    private var selectedBorderRes = 0
    private var unselectedBorderRes = 0
    var themeColorRes = 0
        private set
    var expanded = false
        private set
    var muted = false
        private set

    init {
        addView(thumbnailView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The text is added after the thumbnail so it sits on top. Visibility decides which one
        // shows.
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setThemeColor(colorRes: Int) {
        themeColorRes = colorRes
        // A colour fills the background only if neither border drawable has been set and the id is
        // non-zero. Once a border exists, later calls only record the id.
        if (selectedBorderRes == 0 && unselectedBorderRes == 0 && colorRes != 0) {
            setBackgroundColor(ContextCompat.getColor(context, colorRes))
        }
    }

    fun setColorTheme(colorRes: Int) = setThemeColor(colorRes)

    @JvmOverloads
    fun setThumbnail(bitmap: Bitmap?, expandable: Boolean = expanded, showThumbnail: Boolean = true) {
        thumbnailView.setImageBitmap(bitmap)
        // The thumbnail shows only when requested and the bitmap is non-null, and the text takes
        // the other slot. For example, a null bitmap makes the text visible.
        thumbnailView.visibility = if (showThumbnail && bitmap != null) VISIBLE else GONE
        textView.visibility = if (thumbnailView.visibility == VISIBLE) GONE else VISIBLE
        setExpanded(expandable)
    }

    fun setText(text: String) {
        textView.text = text
    }

    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }

    fun setSelectedState(expanded: Boolean) = setExpanded(expanded)

    fun setSelectedBorderDrawable(drawableRes: Int) {
        selectedBorderRes = drawableRes
        refreshBorder()
    }

    fun setUnselectedBorderDrawable(drawableRes: Int) {
        unselectedBorderRes = drawableRes
        refreshBorder()
    }

    fun setDimAlpha(alpha: Float) {
        this.alpha = alpha
    }

    fun setMuted(muted: Boolean) {
        this.muted = muted
        // Only the thumbnail fades. The text and background keep full alpha.
        thumbnailView.alpha = if (muted) MUTED_ALPHA else 1f
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Overriding setSelected lets a selection change swap the border drawable.
        refreshBorder()
    }

    private fun refreshBorder() {
        val res = if (isSelected) selectedBorderRes else unselectedBorderRes
        // A zero resource for the current state leaves the existing background in place.
        if (res != 0) {
            setBackgroundResource(res)
        }
    }

    private companion object {
        const val MUTED_ALPHA = 0.4f
    }
}
