/*
 * Wraps a timeline and turns two-finger pinches into a zoom factor. The factor is multiplied by
 * each scale step, clamped to MIN_SCALE..MAX_SCALE, and reported to onScaleListener as start,
 * change and end. Touches with more than one finger are intercepted from the child and fed to the
 * ScaleGestureDetector. The scaling flag keeps the rest of a pinch here.
 */
package com.kwai.videoeditor.widget.customView.customeditorview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.FrameLayout

/**
 * Holds a timeline and zooms it with a two-finger pinch: operateScale grows as the fingers spread
 * and the listener hears each change. One-finger touches pass on to the timeline.
 */
open class OperationScaleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface OnScaleListener {
        fun onScaleStart(scale: Float)

        fun onScaleEnd(scale: Float)

        /**
         * By default this forwards to onScaleChanged, so a listener can override either method.
         */
        fun onScale(scale: Float) = onScaleChanged(scale)

        fun onScaleChanged(scale: Float) {}
    }

    /** A view inside the scaled timeline that follows the pinch. */
    interface ScaleListener {
        fun onScaleBegin(scale: Float) {}

        fun onScale(scale: Float) {}

        fun onScaleEnd(scale: Float) {}
    }

    var operateScale = 1F
    var onScaleListener: OnScaleListener? = null
    private var scaling = false

    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            scaling = true
            onScaleListener?.onScaleStart(operateScale)
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The scale is cumulative. At 1.0, a factor of 1.5 gives 1.5. At 0.3, a factor of 0.5
            // gives 0.15, which is raised to 0.25.
            operateScale = (operateScale * detector.scaleFactor).coerceIn(MIN_SCALE, MAX_SCALE)
            onScaleListener?.onScale(operateScale)
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            scaling = false
            onScaleListener?.onScaleEnd(operateScale)
        }
    })

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.pointerCount > 1) {
            // Once this returns true, later events go to onTouchEvent, but this one does not. So
            // the detector must see it here or the pinch would start late.
            detector.onTouchEvent(ev)
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        detector.onTouchEvent(event)
        // Returning true while a pinch runs keeps this view receiving the gesture after a finger
        // lifts.
        return scaling || event.pointerCount > 1 || super.onTouchEvent(event)
    }

    companion object {
        const val MIN_SCALE = 0.25F
        const val MAX_SCALE = 20F
    }
}
