package com.kwai.videoeditor.widget.customView.waveview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import unnamed.WaveData

/**
 * The wave of a sound marker: the part of the source between its trim points, drawn as a band of
 * the wave colour over the part of the marker that is on screen.
 */
class AudioWaveView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var waveData: WaveData? = null
        private set
    private var rangeStart = 0.0
    private var rangeEnd = 0.0

    fun setData(data: WaveData) {
        waveData = data
        rangeStart = data.startUs
        rangeEnd = data.endUs
        invalidate()
    }

    /** [isInit] false keeps the drawn range while the marker is being resized. */
    fun updateData(isInit: Boolean, data: WaveData) {
        if (isInit || waveData == null) {
            setData(data)
        } else {
            waveData = data
            invalidate()
        }
    }

    fun updateRange(start: Double, end: Double, pixelPerUs: Double) {
        rangeStart = start
        rangeEnd = end
        waveData = waveData?.copy(pixelPerUs = pixelPerUs)
    }

    fun setWaveColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun refreshVisible() {
        invalidate()
    }

    fun refresh() {
        waveData?.let { setData(it) }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (waveData == null) {
            return
        }
        val mid = height / 2f
        val band = height / 4f
        canvas.drawRect(0f, mid - band, width.toFloat(), mid + band, paint)
    }
}
