package com.kwai.videoeditor.widget.customView.waveview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import com.kwai.videoeditor.R

/**
 * Draws a waveform as one vertical line per amplitude, centred on the view's middle and scaled so
 * the loudest sample fills the height. Lines left of the start offset are drawn dimmer.
 */
@SuppressLint("ViewConstructor")
class VerticalWaveView(
    context: Context,
    private val viewWidth: Float,
    private val viewHeight: Float,
    private val data: List<Float>,
    private val maxAmplitude: Float,
    private val startOffset: Float
) : View(context) {
    private val lineWidth = resources.getDimension(R.dimen.wave_line_width)
    private val lineStep = lineWidth + resources.getDimension(R.dimen.wave_line_gap)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        strokeWidth = lineWidth
        strokeCap = Paint.Cap.ROUND
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val height = if (height > 0) height.toFloat() else viewHeight
        val middle = height / 2
        val scale = if (maxAmplitude > 0) 1f / maxAmplitude else 0f
        data.forEachIndexed { index, value ->
            val x = index * lineStep + lineWidth / 2
            if (x > viewWidth) {
                return
            }
            val half = Math.max(lineWidth / 2, value * scale * middle)
            paint.alpha = if (x < startOffset) 128 else 255
            canvas.drawLine(x, middle - half, x, middle + half, paint)
        }
    }
}
