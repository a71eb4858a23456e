/*
 * A horizontal dial that turns sideways finger drags into a degree clamped to ±MAX_DEGREE, redraws
 * its ruler around that degree and reports each change to one listener. setDegree sets the value
 * from outside without calling the listener. Touches call the listener with true while moving, and
 * with false once on release or cancel.
 */
package com.kwai.videoeditor.support.crop

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import unnamed.dpToPx

/**
 * The crop screen's straightening wheel: a ruler of degrees from -45 to 45 that the finger drags
 * sideways. Every move reports the degree with scrolling = true, lifting the finger reports it
 * once more with scrolling = false.
 */
class CropDegreeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = 1f.dpToPx().toFloat()
        textAlign = Paint.Align.CENTER
        textSize = 11f.dpToPx().toFloat()
    }
    /**
     * Dragging and drawing both use this scale, so one degree spans 8 dp on screen.
     */
    private val pixelsPerDegree = 8f.dpToPx().toFloat()
    private var degree = 0f
    private var lastX = 0f
    private var listener: ((Float, Boolean) -> Unit)? = null

    fun setOnDegreeChangeListener(listener: ((Float, Boolean) -> Unit)?) {
        this.listener = listener
    }

    fun setDegree(degree: Float) {
        this.degree = degree.coerceIn(-MAX_DEGREE, MAX_DEGREE)
        invalidate()
    }

    fun getDegree(): Float = degree

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                // Keeps a scrolling parent from taking the horizontal drag away.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // Dragging right lowers the degree: a 16 dp move to the right from 10° gives 8°.
                // The clamp stops the value at either end.
                val newDegree = (degree - (event.x - lastX) / pixelsPerDegree).coerceIn(-MAX_DEGREE, MAX_DEGREE)
                lastX = event.x
                // At a clamped end, further moves leave the degree unchanged and send no
                // callbacks.
                if (newDegree != degree) {
                    degree = newDegree
                    invalidate()
                    listener?.invoke(degree, true)
                }
            }
            // Sent even if the drag changed nothing, so the end of a gesture is reported.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> listener?.invoke(degree, false)
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerX = width / 2f
        val baseY = height * 0.75f
        paint.color = Color.WHITE
        canvas.drawText(String.format("%.0f°", degree), centerX, paint.textSize, paint)
        for (mark in -MAX_DEGREE.toInt()..MAX_DEGREE.toInt()) {
            // Each mark sits as far from the center as it is from the current degree, so the
            // current degree lies under the center line. At 10°, the 0 mark is drawn 80 dp left of
            // center.
            val x = centerX + (mark - degree) * pixelsPerDegree
            if (x < 0 || x > width) {
                continue
            }
            val length = if (mark % 5 == 0) height * 0.3f else height * 0.15f
            paint.color = if (mark == 0) Color.YELLOW else Color.GRAY
            canvas.drawLine(x, baseY - length, x, baseY, paint)
        }
        paint.color = Color.WHITE
        canvas.drawLine(centerX, baseY - height * 0.4f, centerX, baseY, paint)
    }

    companion object {
        const val MAX_DEGREE = 45f
    }
}
