/*
 * A base seek bar that keeps a float progress between min and max and maps it linearly onto the
 * horizontal span inside the padding. Touches are turned into progress through xToProgress and
 * reported to a SeekBarChangeListener2. onDraw hands the thumb's x and the pixels per unit to the
 * subclass's drawSeekBar.
 */
package com.kwai.videoeditor.widget.customView.seekbar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import unnamed.SeekBarChangeListener2

/**
 * A horizontal seek bar over [min]..[max] whose look a subclass draws in [drawSeekBar]; this class
 * maps touches to progress and reports them.
 */
abstract class AbstractSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {
    private var listener: SeekBarChangeListener2? = null

    protected var thumbDrawable: Drawable? = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(Color.WHITE)
    }

    var min: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    var max: Float = 100f
        set(value) {
            field = value
            invalidate()
        }

    var progress: Float = 0f
        set(value) {
            // The clamp uses minOf and maxOf so a reversed range still works: with min 100 and max
            // 0, 150 becomes 100. Changing min or max does not re-clamp the current value.
            field = value.coerceIn(minOf(min, max), maxOf(min, max))
            invalidate()
        }

    /** Left end of the track, after the padding. */
    protected val startX: Float
        get() = paddingLeft.toFloat()

    /** Right end of the track, before the padding. */
    protected val endX: Float
        get() = (width - paddingRight).toFloat()

    fun setOnSeekBarChangeListener(listener: SeekBarChangeListener2?) {
        this.listener = listener
    }

    protected fun progressToX(value: Float): Float {
        if (max == min) {
            // An empty range puts the thumb at the left end instead of dividing by zero.
            return startX
        }
        // With min 0, max 100 and a track from 20 to 220, a value of 25 maps to 20 + 0.25 × 200 =
        // 70.
        return startX + (value - min) / (max - min) * (endX - startX)
    }

    private fun xToProgress(x: Float): Float {
        // Before layout the track has no length, so the result is min.
        if (endX <= startX) {
            return min
        }
        // x is clamped to the track, so dragging past an end gives that end's value. With the
        // track above, x = 70 gives 25.
        return min + (x.coerceIn(startX, endX) - startX) / (endX - startX) * (max - min)
    }

    /** Draws the bar with the thumb at [thumbX]; [sigGap] is the track length of one unit of progress. */
    abstract fun drawSeekBar(canvas: Canvas, thumbX: Float, sigGap: Float)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // On a 200-pixel track over 0..100 the gap is 2 pixels per unit.
        val gap = if (max == min) 0f else (endX - startX) / (max - min)
        drawSeekBar(canvas, progressToX(progress), gap)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) {
            return false
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // This stops a scrolling parent from taking over the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.onStartTrackingTouch(this)
                moveTo(event.x)
            }
            MotionEvent.ACTION_MOVE -> moveTo(event.x)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The lift point is applied before tracking stops, so the final value is reported
                // first.
                moveTo(event.x)
                listener?.onStopTrackingTouch(this)
            }
        }
        return true
    }

    private fun moveTo(x: Float) {
        val value = xToProgress(x)
        // Only real changes are reported, always marked as from the user.
        if (value != progress) {
            progress = value
            listener?.onProgressChanged(this, progress, true)
        }
    }
}
