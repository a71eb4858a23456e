package com.kwai.videoeditor.widget.customView.axis.refactor.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import unnamed.LabelItem

/** The labels at the right end of a marker's body, kept against its right edge. */
class FixRightLabelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LabelView(context, attrs) {
    init {
        gravity = Gravity.END or Gravity.CENTER_VERTICAL
    }

    /** Left edge of the first label's text, in this view's parent. */
    val textLeft: Int
        get() = left + (if (childCount > 0) getChildAt(0).left else width)

    fun setLabels(labels: List<LabelItem>) {
        removeAllViews()
        labels.forEach { item ->
            addView(TextView(context).apply {
                text = item.text
                textSize = 10f
                setTextColor(Color.WHITE)
                maxLines = 1
            })
        }
    }

    companion object {
        @JvmStatic
        fun create(context: Context, labels: List<LabelItem>): FixRightLabelView =
            FixRightLabelView(context).apply { setLabels(labels) }

        @JvmStatic
        fun build(context: Context, labels: List<LabelItem>): FixRightLabelView = create(context, labels)
    }
}
