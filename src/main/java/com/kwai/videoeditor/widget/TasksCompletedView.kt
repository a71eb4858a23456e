package com.kwai.videoeditor.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A small download ring: a faint circle with an arc for the percentage done (0..100).
 */
class TasksCompletedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val bounds = RectF()
    private var progress = 0f

    fun setProgress(percent: Float) {
        progress = percent.coerceIn(0f, 100f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val stroke = minOf(width, height) * 0.1f
        paint.strokeWidth = stroke
        bounds.set(stroke, stroke, width - stroke, height - stroke)
        paint.color = Color.argb(0x4d, 0xff, 0xff, 0xff)
        canvas.drawArc(bounds, 0f, 360f, false, paint)
        paint.color = Color.WHITE
        canvas.drawArc(bounds, -90f, 3.6f * progress, false, paint)
    }
}
