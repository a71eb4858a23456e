/*
 * Draws a horizontal track with up to two round handles and lets the user drag one of them. Both
 * values are seconds: the start handle sits startValue from the left end, the end handle endValue
 * from the right end, so it is drawn at xOf(total - endValue). A touch-down picks the nearer shown
 * handle and keeps that choice in draggingStart until the finger lifts or the gesture is
 * cancelled. Moves rewrite only that value, clamped so it cannot pass the other handle, then
 * redraw. The setters change values and colours without telling the listener.
 */
package com.kwai.videoeditor.widget.customView.seekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import unnamed.SeekBarTouchListener

/**
 * A bar over a track's length ([setTotalValue], seconds) with two handles: the start handle marks
 * how long the animation at the track's start runs, the end handle how long the one at its end
 * runs. Each handle is shown only while it has a value, in its own colour. Dragging one tells the
 * [SeekBarTouchListener] both values as they change and when the finger lifts.
 */
class GeminiSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle) {

    /**
     * Length in seconds, kept above zero because xOf and secondsAt divide by it.
     */
    private var total = 1f
    private var startValue: Float? = null
    private var endValue: Float? = null
    private var startColor = Color.WHITE
    private var endColor = Color.WHITE
    private var listener: SeekBarTouchListener? = null
    /**
     * Which handle the current gesture drags: true for start, false for end, null when no drag
     * began on a handle, in which case moves and lifts are refused.
     */
    private var draggingStart: Boolean? = null
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        strokeWidth = 4f
    }
    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setTotalValue(value: Float) {
        total = if (value > 0f) value else 1f
        invalidate()
    }

    /** [minValue] is the shortest the handle may be dragged to. */
    fun setStartValue(value: Float?, minValue: Float = 0f, color: Int = Color.WHITE) {
        // minOf keeps the lower bound from exceeding total, which would make coerceIn throw; with
        // minValue 3 and total 2 the value becomes 2. A null value hides the handle.
        startValue = value?.coerceIn(minOf(minValue, total), total)
        startColor = color
        invalidate()
    }

    fun setEndValue(value: Float?, minValue: Float = 0f, color: Int = Color.WHITE) {
        endValue = value?.coerceIn(minOf(minValue, total), total)
        endColor = color
        invalidate()
    }

    fun setTouchListener(listener: SeekBarTouchListener?) {
        this.listener = listener
    }

    /**
     * At least one pixel, so positions stay finite before layout gives the view a width.
     */
    private val trackWidth: Float
        get() = (width - paddingLeft - paddingRight).toFloat().coerceAtLeast(1f)

    private fun xOf(seconds: Float) = paddingLeft + seconds / total * trackWidth

    /**
     * Clamped to 0..total, so dragging past either end pins the value there.
     */
    private fun secondsAt(x: Float) = ((x - paddingLeft) / trackWidth * total).coerceIn(0f, total)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val start = startValue?.let { Math.abs(event.x - xOf(it)) }
                val end = endValue?.let { Math.abs(event.x - xOf(total - it)) }
                // Ties go to the start handle. With total 10 over a 100 px track and no padding,
                // start 2 and end 3 sit at 20 and 70 px, so a touch at 40 px picks the start.
                draggingStart = when {
                    start == null && end == null -> return false
                    end == null -> true
                    start == null -> false
                    else -> start <= end
                }
                listener?.onSeekStarted()
            }
            MotionEvent.ACTION_MOVE -> {
                val isStart = draggingStart ?: return false
                val at = secondsAt(event.x)
                if (isStart) {
                    // With total 10 and end 3, dragging the start to 8 s gives min(8, 7) = 7, so
                    // it stops at the end handle.
                    startValue = minOf(at, total - (endValue ?: 0f))
                } else {
                    endValue = minOf(total - at, total - (startValue ?: 0f))
                }
                invalidate()
                listener?.onSeekChanged(startValue, endValue)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val isStart = draggingStart ?: return false
                // Cleared before the callback, so the next gesture needs a fresh touch-down; the
                // first argument is true only on cancel.
                draggingStart = null
                listener?.onSeekFinished(event.actionMasked == MotionEvent.ACTION_CANCEL, isStart, startValue, endValue)
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val y = height / 2f
        canvas.drawLine(paddingLeft.toFloat(), y, (width - paddingRight).toFloat(), y, linePaint)
        startValue?.let {
            handlePaint.color = startColor
            canvas.drawCircle(xOf(it), y, height / 4f, handlePaint)
        }
        endValue?.let {
            handlePaint.color = endColor
            canvas.drawCircle(xOf(total - it), y, height / 4f, handlePaint)
        }
    }
}
