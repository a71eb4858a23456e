/*
 * A crop overlay that paints a shade, a frame, an optional thirds grid and corner handles around
 * cropRect, and turns touches into resize, move or pinch gestures for OnCropListener. ACTION_DOWN
 * picks the gesture. A touch near an edge or corner sets the dragEdges bitmask, and resize()
 * reshapes cropRect within previewBounds(). Any other touch reports onMove deltas, or onScale
 * ratios once a second finger lands. On release, an edge drag hands its rect and a fitted target
 * to onCrop, whose callback adopts the target. Every release ends with onTouchChanged. The owner
 * pushes the frame and the ratio in through updateCropRect.
 */
package com.kwai.videoeditor.support.crop

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import unnamed.CropInfo
import unnamed.RectUtils
import unnamed.dpToPx

/**
 * The crop frame drawn over the crop preview. Dragging a corner or an edge of the frame resizes it
 * (keeping the chosen ratio unless it is free) and, on release, asks for it to be fitted back to
 * the preview area ([OnCropListener.onCrop]); dragging inside moves the picture and pinching
 * scales it; every release reports [OnCropListener.onTouchChanged] so the picture can be brought
 * back under the frame.
 */
@SuppressLint("ViewConstructor")
class CropOperationView(activity: Activity, private val config: CropConfig, private val listener: OnCropListener) :
    View(activity) {

    /**
     * The view only draws the frame; the picture changes only through these calls.
     */
    interface OnCropListener {
        fun onCrop(cropRect: RectF, targetRect: RectF, callBack: Runnable)

        fun onMove(distanceX: Float, distanceY: Float)

        fun onScale(scale: Float)

        fun onTouchChanged(x: Float, y: Float, fromTouch: Boolean)
    }

    /**
     * The frame in view pixels. A resize edits it in place, and the owner replaces it through
     * updateCropRect.
     */
    private val cropRect = RectF()
    private val transformRect = RectF()
    private var transformDegree = 0.0
    /**
     * Width-to-height ratio held while resizing. 0 means free, which also lets single edges be
     * dragged.
     */
    private var ratio = 0f
    private var gridVisible = false
    private var handlesVisible = true
    /**
     * Set by the owner while the degree wheel scrolls, so the grid shows then. setScrollingDegree
     * does not redraw by itself.
     */
    private var scrollingDegree = false

    private val handleTouchSize = 24f.dpToPx().toFloat()
    private val minCropSize = 40f.dpToPx().toFloat()
    private val handleLength = 16f.dpToPx().toFloat()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val shadePath = Path()

    /**
     * Bitmask of LEFT, TOP, RIGHT and BOTTOM for the edges being dragged. 0 means the gesture
     * moves or scales the picture instead.
     */
    private var dragEdges = 0
    private var moving = false
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Distance between the first two pointers at the last pinch step; 0 means there is no
     * baseline.
     */
    private var lastSpan = 0f

    fun updateCropRect(rect: RectF, cropInfo: CropInfo) {
        cropRect.set(rect)
        // Free crops store 0, so the ratio branches in edgesAt and resize are skipped.
        ratio = if (cropInfo.ratioType == CropConfig.RatioType.FREE) 0f else CropConfig.computeRatio(cropInfo)
        invalidate()
    }

    fun updateTransformRect(rect: RectF, degree: Double) {
        transformRect.set(rect)
        transformDegree = degree
        invalidate()
    }

    fun setScrollingDegree(scrolling: Boolean) {
        scrollingDegree = scrolling
    }

    fun setGridVisible(visible: Boolean) {
        gridVisible = visible
        invalidate()
    }

    fun setHandlesVisible(visible: Boolean) {
        handlesVisible = visible
        invalidate()
    }

    /** The frame is moved at once, never animated. */
    fun isAnimating(): Boolean = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
                // With handles hidden, no edge can be grabbed and every touch moves the picture.
                dragEdges = if (config.showHandles) edgesAt(event.x, event.y) else 0
                moving = dragEdges == 0
                // The grid shows for the whole gesture and hides on release.
                gridVisible = true
                invalidate()
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // A second finger during an edge drag does not start a pinch.
                if (dragEdges == 0) {
                    lastSpan = span(event)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragEdges != 0) {
                    resize(event.x, event.y)
                } else if (event.pointerCount > 1) {
                    val newSpan = span(event)
                    // A step is skipped when either span is 0, for example after POINTER_UP
                    // cleared the baseline, so the ratio never divides by zero. Spans of 200 then
                    // 240 px report onScale(1.2).
                    if (lastSpan > 0f && newSpan > 0f) {
                        listener.onScale(newSpan / lastSpan)
                    }
                    lastSpan = newSpan
                } else if (moving) {
                    listener.onMove(event.x - lastX, event.y - lastY)
                }
                // Updated after every branch, so each step reports only the change since the
                // previous event.
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_POINTER_UP -> {
                lastSpan = 0f
                // After one of two fingers lifts, the remaining finger no longer moves the picture
                // until the next ACTION_DOWN.
                moving = false
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                gridVisible = false
                if (dragEdges != 0) {
                    dragEdges = 0
                    // A copy, so the rect passed to onCrop does not change when the callback
                    // overwrites cropRect with the target.
                    val dragged = RectF(cropRect)
                    // The target comes from RectUtils.fitRatio, given the preview bounds and the
                    // dragged frame's own width-to-height ratio.
                    val target = RectUtils.fitRatio(previewBounds(), RectUtils.getRatio(dragged))
                    // The frame takes the target only when the listener runs this callback.
                    listener.onCrop(dragged, target, Runnable {
                        cropRect.set(target)
                        invalidate()
                    })
                }
                moving = false
                invalidate()
                // Reported on every release, whether or not an edge was dragged.
                listener.onTouchChanged(event.x, event.y, true)
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (cropRect.isEmpty) {
            return
        }
        shadePath.reset()
        // EVEN_ODD leaves the area inside both rectangles unfilled, so only the region outside the
        // frame is shaded.
        shadePath.fillType = Path.FillType.EVEN_ODD
        shadePath.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        shadePath.addRect(cropRect, Path.Direction.CW)
        paint.style = Paint.Style.FILL
        paint.color = if (config.showShadow) SHADE_COLOR else Color.TRANSPARENT
        canvas.drawPath(shadePath, paint)

        paint.style = Paint.Style.STROKE
        paint.color = config.maskColor
        paint.strokeWidth = config.strokeWidth
        canvas.drawRoundRect(cropRect, config.cornerRadius, config.cornerRadius, paint)

        // The grid needs config.showGrid, plus either a touch in progress or the degree wheel
        // scrolling.
        if (config.showGrid && (gridVisible || scrollingDegree)) {
            paint.color = config.borderColor
            paint.strokeWidth = config.gridStrokeWidth
            for (i in 1..2) {
                // i = 1 and 2 place the inner lines at 1/3 and 2/3 of the width and height,
                // splitting the frame into thirds.
                val x = cropRect.left + cropRect.width() * i / 3
                val y = cropRect.top + cropRect.height() * i / 3
                canvas.drawLine(x, cropRect.top, x, cropRect.bottom, paint)
                canvas.drawLine(cropRect.left, y, cropRect.right, y, paint)
            }
        }

        if (config.showHandles && handlesVisible) {
            paint.color = config.maskColor
            paint.strokeWidth = config.strokeWidth * 4
            // Draws an L at each corner. The isEmpty check above means left differs from right and
            // top from bottom, so the tests below point each arm inward.
            for (x in listOf(cropRect.left, cropRect.right)) {
                for (y in listOf(cropRect.top, cropRect.bottom)) {
                    val dx = if (x == cropRect.left) handleLength else -handleLength
                    val dy = if (y == cropRect.top) handleLength else -handleLength
                    canvas.drawLine(x, y, x + dx, y, paint)
                    canvas.drawLine(x, y, x, y + dy, paint)
                }
            }
        }
    }

    /**
     * config.cropRect serves as insets from the view's edges. In a 1080 px wide view with left and
     * right insets of 40, the bounds run from 40 to 1040.
     */
    private fun previewBounds(): RectF = RectF(config.cropRect.left, config.cropRect.top,
        width - config.cropRect.right, height - config.cropRect.bottom)

    /**
     * Returns the bits of each edge within handleTouchSize of the touch, or 0 for a touch outside
     * the frame grown by that margin. A touch near the top-left corner gets LEFT or TOP, which is
     * 3.
     */
    private fun edgesAt(x: Float, y: Float): Int {
        if (x < cropRect.left - handleTouchSize || x > cropRect.right + handleTouchSize ||
            y < cropRect.top - handleTouchSize || y > cropRect.bottom + handleTouchSize) {
            return 0
        }
        var edges = 0
        if (Math.abs(x - cropRect.left) < handleTouchSize) edges = edges or LEFT
        if (Math.abs(x - cropRect.right) < handleTouchSize) edges = edges or RIGHT
        if (Math.abs(y - cropRect.top) < handleTouchSize) edges = edges or TOP
        if (Math.abs(y - cropRect.bottom) < handleTouchSize) edges = edges or BOTTOM
        // With a fixed ratio, a lone edge bit is dropped, so such a touch moves the picture
        // instead.
        if (ratio > 0f && (edges == LEFT || edges == RIGHT || edges == TOP || edges == BOTTOM)) {
            // A fixed ratio is resized from the corners only.
            return 0
        }
        return edges
    }

    private fun resize(x: Float, y: Float) {
        val bounds = previewBounds()
        val rect = RectF(cropRect)
        // Each dragged edge stays inside the preview bounds and at least minCropSize from the
        // opposite edge.
        if (dragEdges and LEFT != 0) rect.left = x.coerceIn(bounds.left, rect.right - minCropSize)
        if (dragEdges and RIGHT != 0) rect.right = x.coerceIn(rect.left + minCropSize, bounds.right)
        if (dragEdges and TOP != 0) rect.top = y.coerceIn(bounds.top, rect.bottom - minCropSize)
        if (dragEdges and BOTTOM != 0) rect.bottom = y.coerceIn(rect.top + minCropSize, bounds.bottom)
        if (ratio > 0f) {
            // Keep the ratio: the height follows the width, anchored at the corner opposite the finger.
            val height = rect.width() / ratio
            // When the top is dragged the bottom stays put; otherwise the top does. A ratio of 0.5
            // with a width of 200 gives a height of 400.
            if (dragEdges and TOP != 0) rect.top = rect.bottom - height else rect.bottom = rect.top + height
            // If the height derived from the ratio would leave the bounds, this move is dropped
            // and the frame keeps its previous shape.
            if (rect.top < bounds.top || rect.bottom > bounds.bottom) {
                return
            }
        }
        cropRect.set(rect)
        invalidate()
    }

    private fun span(event: MotionEvent): Float {
        if (event.pointerCount < 2) {
            return 0f
        }
        val dx = event.getX(0) - event.getX(1)
        val dy = event.getY(0) - event.getY(1)
        // Euclidean distance between pointers 0 and 1.
        return Math.sqrt((dx * dx + dy * dy).toDouble()).toFloat()
    }

    companion object {
        private const val LEFT = 1
        private const val TOP = 2
        private const val RIGHT = 4
        private const val BOTTOM = 8
        private val SHADE_COLOR = Color.parseColor("#99000000")
    }
}
