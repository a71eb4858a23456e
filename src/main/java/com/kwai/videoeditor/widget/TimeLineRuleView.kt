package com.kwai.videoeditor.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import unnamed.TimeLineRuleModel

/** A ruler over the timeline: one tick a second across the project, and the total length when times are shown. */
class TimeLineRuleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var model: TimeLineRuleModel? = null
    private var showTime = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = 10 * resources.displayMetrics.scaledDensity
    }

    /** A null model keeps the last one and only redraws. */
    fun updateModel(model: TimeLineRuleModel?) {
        if (model != null) {
            this.model = model
        }
        invalidate()
    }

    fun setShowTime(show: Boolean) {
        showTime = show
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val model = model ?: return
        if (model.totalDuration <= 0) return
        val w = width.toFloat()
        val h = height.toFloat()
        val seconds = Math.floor(model.totalDuration).toInt()
        for (second in 0..seconds) {
            val x = (w * second / model.totalDuration).toFloat()
            canvas.drawLine(x, h / 2, x, h, paint)
        }
        if (showTime) {
            canvas.drawText(String.format("%.1fs", model.totalDuration), 0f, h / 2, paint)
        }
    }
}
