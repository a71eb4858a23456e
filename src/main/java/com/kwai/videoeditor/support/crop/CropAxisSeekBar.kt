/*
 * Draws a horizontal seek bar for choosing a time. The current progress appears as mm:ss text to
 * the left of the track, and the max appears as mm:ss text to the right. A square thumb drawable
 * is centred on the thumb position. onLayout sets the side padding and computes centerY, and
 * drawSeekBar reads both, so drawing before the first layout puts everything at y = 0. The
 * companion's sidePadding serves as the view's horizontal padding and also as the right edge for
 * the left label, so that label sits inside the padding.
 */
package com.kwai.videoeditor.support.crop

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import com.kwai.videoeditor.widget.customView.seekbar.AbstractSeekBar
import unnamed.dpToPx
import unnamed.dpToPxFloat
import unnamed.spToPx
import unnamed.textCenterOffset
import unnamed.textWidth

class CropAxisSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AbstractSeekBar(context, attrs, defStyle) {
    /**
     * Kept as an Int so that thumbSize / 2 below is integer division.
     */
    private val thumbSize: Int = 15f.dpToPx()
    /**
     * The same Rect is moved on each draw and passed back as the drawable bounds, so no Rect is
     * allocated while drawing.
     */
    private lateinit var thumbRect: Rect
    private val lineColor = Color.parseColor("#44FFFFFF")
    private var centerY: Float = 0.toFloat()
    private var textSize: Float = 0.toFloat()
    private var paint: Paint

    init {
        textSize = context.spToPx(12f)
        paint = Paint()
        paint.color = Color.WHITE
        paint.isAntiAlias = true
        paint.strokeCap = Paint.Cap.ROUND
        // The thumb bounds are fixed at thumbSize square here; drawSeekBar only moves them with
        // offsetTo.
        thumbRect = Rect(0, 0, thumbSize, thumbSize)
        thumbDrawable?.bounds = thumbRect
    }

    override fun drawSeekBar(canvas: Canvas, thumbX: Float, sigGap: Float) {
        // Centres the thumb on (thumbX, centerY) by shifting it left and up by half of thumbSize.
        thumbRect.offsetTo((thumbX - thumbSize / 2).toInt(), (centerY - thumbSize / 2).toInt())

        paint.color = Color.WHITE
        paint.textSize = textSize
        // The value is added to centerY and used as the text baseline for both labels.
        val size = paint.textCenterOffset()
        // The left label shows the current progress, not min.
        val minT = formatTime(progress.toInt())
        val minTlen = paint.textWidth(minT)
        // Right-aligns the progress text so that it ends textGap before sidePadding.
        canvas.drawText(minT, sidePadding - textGap - minTlen, centerY + size, paint)

        val maxT = formatTime(max.toInt())
        canvas.drawText(maxT, endX + textGap, centerY + size, paint)


        paint.strokeWidth = 1.5f.dpToPx().toFloat()
        // The white stroke runs from the min position to the thumb and is drawn before the colour
        // switches to lineColor for the full track.
        canvas.drawLine(progressToX(min), centerY, thumbX, centerY, paint)
        paint.color = lineColor
        canvas.drawLine(startX, centerY, endX, centerY, paint)

        thumbDrawable?.bounds = thumbRect
        thumbDrawable?.draw(canvas)
    }


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Padding is set before super.onLayout so the parent's layout already sees it.
        setPadding(sidePadding.toInt(), 0, sidePadding.toInt(), 0)
        super.onLayout(changed, left, top, right, bottom)
        centerY = height * 0.5f
    }


    /**
     * Splits whole seconds into minutes and seconds and zero-pads each below 10. For example, 125
     * gives "02:05", and 6000 gives "100:00" because minutes are not capped.
     */
    fun formatTime(duration: Int): String {
        val min = duration / 60
        val sec = duration - 60 * min
        return (if (min < 10) "0$min" else min.toString()) + ":" + if (sec < 10) "0$sec" else sec.toString()
    }

    companion object AxisSeekBarCompanion {
        private val sidePadding: Float = 70.toFloat().dpToPxFloat()
        private val textGap: Float = 20.toFloat().dpToPxFloat()
    }
}
