package com.kwai.videoeditor.widget.customView.axis.refactor

import android.content.Context
import android.util.AttributeSet

/** The waveform's scroll view; it remembers whether the cursor rests on the snap point. */
class WaveHorizontalScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : MyHorizontalScrollView(context, attrs, defStyle) {
    var isAtPoint = false
        private set

    fun setAtPoint(atPoint: Boolean) {
        isAtPoint = atPoint
    }
}
