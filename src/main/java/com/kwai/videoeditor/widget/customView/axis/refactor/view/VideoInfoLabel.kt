/*
 * Rebuilds a left-aligned row of single-line white text items, each with an optional icon on its
 * left, from a list of info items.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import unnamed.VideoInfoItem

/** The icon-and-text items at the left end of a marker's body. */
class VideoInfoLabel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LabelView(context, attrs) {
    init {
        gravity = Gravity.START or Gravity.CENTER_VERTICAL
    }

    fun setItems(items: List<VideoInfoItem>) {
        // Old children are removed first, so repeated calls replace the row instead of appending
        // to it.
        removeAllViews()
        items.forEach { item ->
            addView(TextView(context).apply {
                text = item.text
                textSize = 10f
                setTextColor(Color.WHITE)
                maxLines = 1
                // An icon id of 0 means no icon; any other value is drawn as the left compound
                // drawable at its intrinsic size.
                if (item.iconRes != 0) {
                    setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0)
                }
            })
        }
    }

    companion object {
        @JvmStatic
        fun create(context: Context, items: List<VideoInfoItem>): VideoInfoLabel =
            VideoInfoLabel(context).apply { setItems(items) }
    }
}
