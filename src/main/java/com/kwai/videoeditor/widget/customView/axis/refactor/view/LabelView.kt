package com.kwai.videoeditor.widget.customView.axis.refactor.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView

/** A row of labels laid over a marker's body; markers drop and rebuild them on each bind. */
open class LabelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), NewTimeAxisView.TimeAxisListener {
    init {
        orientation = HORIZONTAL
    }

    override fun onRefresh() {
        requestLayout()
    }
}
