/*
 * Draws an audio track's beat points as white dots and lets one be dragged. bindData copies the
 * data's points into a local list, so drags change that list and not the data. pointToX and
 * xToPoint convert between source seconds and x, scaled by the data's speed and track duration
 * between the margins. A drag starts only on a dot's neighbourhood and reports each move and the
 * release to the listener.
 */
package com.kwai.videoeditor.freepoint

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import unnamed.DensityUtils
import unnamed.KeyPointData
import unnamed.KeyPointMarkerListener

/**
 * Draws an audio track's beat points as dots between offsetMargin at each end. A dot can be
 * dragged; the listener hears its time (seconds from the track's start) while it moves and when it
 * is let go.
 */
class KeyPointView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var offsetMargin = 0
    var scrollOffset = 0
    var listener: KeyPointMarkerListener? = null

    private var data: KeyPointData? = null
    private val points = ArrayList<Double>()
    /**
     * Index of the dot being dragged; -1 means no drag.
     */
    private var dragged = -1
    private val radius = DensityUtils.dp2px(3F).toFloat()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    fun bindData(data: KeyPointData) {
        this.data = data
        points.clear()
        points.addAll(data.keyPoints)
        invalidate()
    }

    fun setKeyPoints(data: KeyPointData) = bindData(data)

    private fun trackWidth(): Int = width - 2 * offsetMargin

    /** Track time in ms of a point, which is in source seconds. */
    private fun trackTime(point: Double, data: KeyPointData): Double = point * 1000 / data.speed

    private fun pointToX(point: Double): Float {
        val data = data ?: return offsetMargin.toFloat()
        if (data.trackDuration <= 0) return offsetMargin.toFloat()
        // With width 1000 and margin 50 the track is 900 px. With duration 10000 ms, that 2000 ms
        // point sits at 50 + 0.2 × 900 = 230.
        return (offsetMargin + trackTime(point, data) / data.trackDuration * trackWidth()).toFloat()
    }

    private fun xToPoint(x: Float): Double {
        val data = data ?: return 0.0
        // The fraction is clamped to 0..1, and the width floor of 1 avoids dividing by zero.
        // Reversing the example, x 230 gives 0.2 × 10000 × 2 / 1000 = 4 s.
        val fraction = ((x - offsetMargin) / trackWidth().coerceAtLeast(1)).coerceIn(0F, 1F)
        return fraction * data.trackDuration * data.speed / 1000
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val y = height / 2F
        points.forEach { canvas.drawCircle(pointToX(it), y, radius, paint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Picks the nearest dot, but only within four radii; a miss returns false, so the
                // gesture is not consumed.
                dragged = points.indices.minByOrNull { Math.abs(pointToX(points[it]) - event.x) }
                    ?.takeIf { Math.abs(pointToX(points[it]) - event.x) <= radius * 4 } ?: -1
                return dragged >= 0
            }
            MotionEvent.ACTION_MOVE -> if (dragged >= 0) {
                points[dragged] = xToPoint(event.x)
                invalidate()
                // The listener hears source seconds, the same unit as the data's points.
                listener?.onKeyPointMoved(points[dragged])
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragged >= 0) {
                listener?.onKeyPointMoveEnd(points[dragged])
                // Reset so later moves without a new touch-down are ignored.
                dragged = -1
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
