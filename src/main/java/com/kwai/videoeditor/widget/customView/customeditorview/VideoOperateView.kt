/*
 * Overlays the preview to edit a clip's placement. It draws the clip's frame and the centre snap
 * guides, and it classifies touches. Each event goes to a tap detector and a scale detector, and
 * then to a manual drag tracker. Drags report the offset from the down point, and pinches report
 * the product of scale factors since the pinch began. The host feeds back the frame and snap state
 * through setDisplayRect and setAdsorbState, each of which redraws.
 */
package com.kwai.videoeditor.widget.customView.customeditorview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

/**
 * Lies over the preview while a clip's placement is edited: draws the clip's frame and the centre
 * guides it snaps to, and turns touches into taps, drags (by how far the finger moved since it
 * went down) and pinches (by the scale factor since the pinch began).
 */
class VideoOperateView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    interface OperateListener {
        fun onClick(motionEvent: MotionEvent)
        /**
         * The two floats here are the x and y offset of the finger from where it went down, not
         * the change since the last event.
         */
        fun onMoveStart(f: Float, f1: Float)
        fun onMove(f: Float, f1: Float)
        fun onMoveEnd(f: Float, f1: Float)
        fun onScaleStart(f: Float)
        fun onScale(f: Float)
        fun onScaleEnd(f: Float)
    }

    private var listener: OperateListener? = null
    private val displayRect = Rect()
    private var adsorbX = false
    private var adsorbY = false
    private var moving = false
    private var scaling = false
    private var downX = 0f
    private var downY = 0f
    /**
     * This is cumulative for the current pinch: factors of 1.2 then 1.5 give 1.8.
     */
    private var totalScale = 1f
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 3f
    }
    private val guidePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.YELLOW
        strokeWidth = 2f
    }

    private val tapDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // The tap event is passed on for the host to hit-test.
            listener?.onClick(e)
            return true
        }
    })

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            scaling = true
            // The factor is reset for every pinch, so values are relative to the placement when
            // this pinch began.
            totalScale = 1f
            listener?.onScaleStart(totalScale)
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            totalScale *= detector.scaleFactor
            listener?.onScale(totalScale)
            return true
        }

        // scaling is not cleared here. It stays true until the next ACTION_DOWN, so the finger
        // left after a pinch does not start a drag.
        override fun onScaleEnd(detector: ScaleGestureDetector) {
            listener?.onScaleEnd(totalScale)
        }
    })

    fun setListener(listener: OperateListener?) {
        this.listener = listener
    }

    /** The clip's frame on screen. */
    fun setDisplayRect(rect: Rect) {
        displayRect.set(rect)
        invalidate()
    }

    /** Which centre guides the clip snapped to. */
    fun setAdsorbState(adsorbedX: Boolean, adsorbedY: Boolean) {
        adsorbX = adsorbedX
        adsorbY = adsorbedY
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Both detectors see every event before the drag logic, so taps and pinches are detected
        // alongside drags.
        tapDetector.onTouchEvent(event)
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                moving = false
                // Each new gesture starts with no drag and no pinch.
                scaling = false
            }
            // A drag is only tracked with one finger and no pinch in this gesture. The first such
            // move starts it.
            MotionEvent.ACTION_MOVE -> if (!scaling && event.pointerCount == 1) {
                val dx = event.x - downX
                // If the finger went down at (100, 200) and is now at (130, 180), this reports
                // (30, -20).
                val dy = event.y - downY
                if (!moving) {
                    moving = true
                    listener?.onMoveStart(dx, dy)
                }
                listener?.onMove(dx, dy)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Only a started drag is ended, so a plain tap does not send onMoveEnd.
                if (moving) {
                    listener?.onMoveEnd(event.x - downX, event.y - downY)
                }
                moving = false
                // The snap guides are hidden whenever the finger lifts or the gesture is
                // cancelled.
                setAdsorbState(false, false)
            }
        }
        // Consuming every event, including ACTION_DOWN, keeps the rest of the gesture coming here.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        // The frame is skipped until setDisplayRect gives a non-empty rectangle.
        if (!displayRect.isEmpty) {
            canvas.drawRect(displayRect, framePaint)
        }
        if (adsorbX) {
            // Snapping on x draws a vertical line through the view's horizontal centre, and
            // snapping on y draws a horizontal one.
            canvas.drawLine(width / 2f, 0f, width / 2f, height.toFloat(), guidePaint)
        }
        if (adsorbY) {
            canvas.drawLine(0f, height / 2f, width.toFloat(), height / 2f, guidePaint)
        }
    }
}
