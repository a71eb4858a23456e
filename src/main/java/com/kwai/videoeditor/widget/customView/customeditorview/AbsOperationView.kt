/*
 * Lets the user drag, scale and rotate this layout's first child through one shared Matrix,
 * drawing corner handle buttons and a rotated background box around it. onTouchEvent routes
 * touches to handleDown, handleMove, handleUp and the pointer handlers, which choose an Operation.
 * At gesture start `transform` is copied into `savedMatrix`; each move rebuilds `tempMatrix` from
 * that copy and writes it back to `transform`. getBorderPoints maps the child's corners through
 * `transform`, and those cached corners feed center, scale, hit tests, handle placement and the
 * numbers in operateValue that subclasses receive through the abstract callbacks. Every geometry
 * method reads getChildAt(0), so a child must be present before any of them runs.
 */
package com.kwai.videoeditor.widget.customView.customeditorview

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

import androidx.core.content.res.ResourcesCompat

import com.kwai.videoeditor.R

import kotlin.math.atan2
import kotlin.math.pow

import unnamed.GuideLine
import unnamed.VibrationHelper
import unnamed.dpToPx

abstract class AbsOperationView : FrameLayout {

    /**
     * When true, drawBackground skips the background, and the first drawButton call clears the
     * flag instead of drawing its button.
     */
    private var skipNextDraw = false

    /**
     * 点击
     */
    private var clickCount = 0
    /**
     * Time of a DRAG down made while no tap was pending; handleUp measures the double-tap window
     * from it.
     */
    private var lastClickTime = 0L
    /**
     * Set on every down; alignToGuides shows no guides for clickInterval ms after it.
     */
    private var touchDownTime = 0L

    /**
     * Sum of per-move angle deltas since the gesture began; added to startRotation and then
     * snapped.
     */
    private var accumulatedRotation: Double = 0.0
    /**
     * operateValue.rotation captured at gesture start, so the matrix rotation applied later is
     * only the change since then.
     */
    private var startRotation: Double = 0.0

    var leftTopBtn: ControlButton? = null

    /**
     * Whether the current snap zone has already vibrated; snapAngle clears it on leaving a zone,
     * so each entry vibrates once.
     */
    private var vibrated: Boolean = false

    var rightTopBtn: ControlButton? = null
    var leftBottomBtn: ControlButton? = null
    var rightBottomBtn: ControlButton? = null

    private var backgroundBtn: ControlButton? = null

    /**
     * Reference length for the scale ratio: center to the right-bottom corner for the handle,
     * finger spacing for two pointers.
     */
    private var startDistance = 0f
    /**
     * Angle at the previous move, not at the down; updateRotation overwrites it on every call, so
     * rotation is applied in small deltas.
     */
    private var startAngle = 0f
    /**
     * Handles and background are drawn only while this is true; handleDown and showOperation set
     * it, hideOperation clears it.
     */
    private var active = false
    var isfinishItemSelected = false

    private var isAllowRotate = true

    private var updateOnceListener: OnUpdateOnceListener? = null

    private var centerPoint = PointF()

    private var verticalGuide = GuideLine(1)
    private var horizontalGuide = GuideLine(0)

    //DOWN该点最后的点击位置
    private var downPoint = PointF()

    /**
     * Maps the child's layout coordinates to this view's coordinates; it is the matrix that
     * drawing and the corner cache read.
     */
    private var transform = Matrix()
    /**
     * Snapshot taken at gesture start; every move rebuilds from it, so motion is measured from the
     * down and does not compound.
     */
    private var savedMatrix = Matrix()
    private var tempMatrix = Matrix()

    /**
     * Transformed child corners, refreshed only by getBorderPoints and stale until the next call.
     */
    var leftTop = PointF()
    private var rightTop = PointF()
    private var leftBottom = PointF()
    var rightBottom = PointF()

    private var operation = Operation.DRAG

    /**
     * Point that scaling and rotation turn about: the box center at gesture start, or the
     * requested position in setTransform.
     */
    private var pivot = PointF()

    enum class Operation {
        NONE,
        HIDE,
        DRAG,
        SCALE_ROTATE,
        TWO_POINTER_OPERATION,
        CLICK
    }

    /**
     * scale is in percent (100 is the child's own size), rotation in degrees in the project's
     * sign, percentX/percentY the center as a percent of this view's size; the extra getters only
     * alias those fields.
     */
    data class OperateValue(var scale: Double, var rotation: Double, var percentX: Double, var percentY: Double) {
        val translateX: Double
            get() = percentX
        val translateY: Double
            get() = percentY
        val rotate: Double
            get() = rotation
        val x: Double
            get() = percentX
        val y: Double
            get() = percentY
    }
    /**
     * Message code hideHandler reacts to; handleDown removes any pending one.
     */
    private val msgHide = 100

    /**
     * Half of this value on each side of the view's middle snaps the center onto the guide.
     */
    private val alignTolerance = dpToPx(10f)
    private val moveThreshold: Int
    private val clickInterval: Int

    private val minSize = dpToPx(40f).toFloat()
    /**
     * Upper bound clampScale enforces, as a factor of the child's own size.
     */
    open var MAX_SCALE = 5.0f

    private val vibrateDuration = 20L
    /**
     * Rotation snaps to multiples of this step, within ADSORB_ANGLE degrees.
     */
    private val snapStep = 90
    val ADSORB_ANGLE = 5

    private var twoPointerEnabled = true

    /**
     * Starts at 100 percent scale, no rotation.
     */
    var operateValue = OperateValue(100.0, 0.0, 0.0, 0.0)

    /**
     * initButtons runs here and calls the abstract create methods, so subclass overrides run
     * before the subclass's own property initializers.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        clickInterval = 500
        moveThreshold = 10
        initButtons()
        // Class property initializers, touchSlop's zero among them, run before this body, so the
        // value set here is kept.
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    private var touchSlop = 0

    fun setAllowTouch(allow: Boolean) {

    }

    open fun setClipChildPadding(clip: Boolean) {

    }

    fun setTouchAble(action: Boolean) {

    }

    /**
     * Clears all state, then, with downPoint at zero, translateTo turns the offset into an
     * absolute shift that puts the child's center on point when the child sits at the layout
     * origin.
     */
    fun resetAndCenter(point: PointF) {

        resetMatrices()
        translateTo(PointF(point.x - getChildAt(0).width / 2f, point.y - getChildAt(0).height / 2f))
    }

    /**
     * Resetting downPoint to zero makes the next translateTo offset absolute; NONE ends any
     * gesture in progress.
     */
    fun resetMatrices() {

        transform.reset()
        savedMatrix.reset()
        tempMatrix.reset()
        downPoint.set(0f, 0f)
        operation = Operation.NONE
    }

    private var lastTouchX = 0f
    private var lastTouchY = 0f

    /**
     * Center of the child's layout box before the transform.
     */
    private fun getSrcCenter(): PointF {
        return PointF((getChildAt(0).left + getChildAt(0).right) / 2f, (getChildAt(0).top + getChildAt(0).bottom) / 2f)
    }

    /**
     * src lists the corners as left-top, right-top, left-bottom, right-bottom pairs; mapPoints
     * fills dst in the same order.
     */
    private fun getBorderPoints() {
        var src = FloatArray(8)
        var dst = FloatArray(8)

        src[0] = getChildAt(0).left.toFloat()
        src[1] = getChildAt(0).top.toFloat()
        src[2] = getChildAt(0).right.toFloat()
        src[3] = getChildAt(0).top.toFloat()
        src[4] = getChildAt(0).left.toFloat()
        src[5] = getChildAt(0).bottom.toFloat()
        src[6] = getChildAt(0).right.toFloat()
        src[7] = getChildAt(0).bottom.toFloat()
        transform.mapPoints(dst, src)
        leftTop.set(dst[0], dst[1])
        rightTop.set(dst[2], dst[3])
        leftBottom.set(dst[4], dst[5])
        rightBottom.set(dst[6], dst[7])
    }

    /**
     * True when the touch falls in the mapped bounds of any of the four corner buttons.
     */
    fun onButton(event: MotionEvent): Boolean {

        if (leftTopBtn != null) {

            if (leftTopBtn!!.contains(event.x, event.y)) {
                return true
            }
        }
        if (leftBottomBtn != null) {

            if (leftBottomBtn!!.contains(event.x, event.y)) {
                return true
            }
        }
        if (rightBottomBtn != null) {

            if (rightBottomBtn!!.contains(event.x, event.y)) {
                return true
            }
        }
        if (rightTopBtn != null) {

            if (rightTopBtn!!.contains(event.x, event.y)) {
                return true
            }
        }
        return false
    }

    abstract fun onLeftTopTap(operateValue: OperateValue)

    abstract fun onLeftBottomTap(operateValue: OperateValue)

    abstract fun createLeftTopBtn(): ControlButton

    abstract fun createLeftBottomBtn(): ControlButton

    abstract fun createRightTopBtn(): ControlButton?

    open fun createRotateBtn(): ControlButton? {

        // Returns null when the drawable cannot be loaded, which leaves rightBottomBtn null so
        // handleDown never starts SCALE_ROTATE.
        resources.let {

            return ResourcesCompat.getDrawable(it, R.drawable.thumb_rotate, null)?.let {
                ControlButton(drawable = it)
            }
        }
    }
    open fun createBackgroundBtn(): ControlButton? {

        resources.let {

            return ResourcesCompat.getDrawable(it, R.drawable.subtitle_operate_bg, null)?.let {
                ControlButton(drawable = it)
            }
        }
    }

    abstract fun onRightTopTap(operateValue: OperateValue)

    fun hitLeftBottom(event: MotionEvent): Boolean {

        if (leftBottomBtn != null) {

            return leftBottomBtn!!.contains(event.x, event.y)
        }
        return false
    }

    fun hitLeftTop(event: MotionEvent): Boolean {

        if (leftTopBtn != null) {

            return leftTopBtn!!.contains(event.x, event.y)
        }
        return false
    }

    fun hitRightBottom(event: MotionEvent): Boolean {

        if (rightBottomBtn != null) {

            return rightBottomBtn!!.contains(event.x, event.y)
        }
        return false
    }

    fun hitRightTop(event: MotionEvent): Boolean {

        if (rightTopBtn != null) {

            return rightTopBtn!!.contains(event.x, event.y)
        }
        return false
    }

    open fun setTwoPointerEnable(enable: Boolean) {

        twoPointerEnabled = enable
    }

    fun setIsAllowRotate(isAllowRotate: Boolean) {

        this.isAllowRotate = isAllowRotate
    }

    fun setUpdateOnceOnDrawListener(listener: OnUpdateOnceListener) {

        updateOnceListener = listener
    }

    /**
     * ACTION_POINTER_DOWN guarantees pointers 0 and 1 exist. The pivot is the box center, not the
     * midpoint of the fingers, and a third pointer leaves operation at NONE, so moves are ignored.
     */
    fun onSecondPointerDown(event: MotionEvent) {

        operation = Operation.NONE

        centerPoint = center
        pivot = centerPoint

        startDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1))
        startAngle = angleDegrees(event.getX(0), event.getY(0), event.getX(1), event.getY(1))
        accumulatedRotation = 0.0
        startRotation = operateValue.rotation
        // Snapshot so handleTwoPointer scales and rotates relative to this moment.
        savedMatrix.set(transform)

        if (event.pointerCount == 2) {

            operation = Operation.TWO_POINTER_OPERATION
        }
    }

    abstract fun onDragEnd(operateValue: OperateValue)

    abstract fun onMoveOutside()

    /**
     * Snaps the box center to the view's middle lines while dragging. With a 30 px tolerance on a
     * 1080 px wide view, a center x from 525 to 555 becomes 540 and shows the vertical guide.
     */
    fun alignToGuides() {

        val now = System.currentTimeMillis()

        if (now - touchDownTime < clickInterval) {

            verticalGuide.visible = false
            horizontalGuide.visible = false
            return
        }
        // translateTo has just changed transform, so the corners, and center with them, must be
        // refreshed before testing.
        getBorderPoints()

        centerPoint = center
        val newCenter = PointF(centerPoint.x, centerPoint.y)
        val middleX = width / 2
        val tolerance = alignTolerance / 2
        val middleY = height / 2

        if (centerPoint.x <= middleX + tolerance && centerPoint.x >= middleX - tolerance) {

            verticalGuide.visible = true
            newCenter.x = middleX.toFloat()
        } else {

            verticalGuide.visible = false
        }

        if (centerPoint.y <= middleY + tolerance && centerPoint.y >= middleY - tolerance) {

            horizontalGuide.visible = true
            newCenter.y = middleY.toFloat()
        } else {

            horizontalGuide.visible = false
        }

        if (horizontalGuide.visible || verticalGuide.visible) {

            // centerAt rebuilds transform, so the corners are refreshed again before the percent
            // values are taken from them.
            centerAt(newCenter)
            getBorderPoints()

            operateValue.percentX = ((center.x / width) * 100).toDouble()
            operateValue.percentY = ((center.y / height) * 100).toDouble()
        }
    }

    /**
     * Open so subclasses can change how scaling is applied; every scale in this class goes through
     * it.
     */
    open fun scaleMatrix(mat: Matrix, pivot: PointF, s: Float) {

        mat.postScale(s, s, pivot.x, pivot.y)
    }

    open fun rotateMatrix(mat: Matrix, px: Float, py: Float, rotation: Float) {

        mat.postRotate(rotation, px, py)
    }

    /**
     * Rebuilds transform from scratch as translate, scale, then rotate about pivot, taking scale
     * and top-edge angle from the cached corners, so getBorderPoints must be fresh before the
     * call.
     */
    fun centerAt(pivot: PointF) {

        val matrix = Matrix()
        val srcCenterPoint = getSrcCenter()
        matrix.setTranslate(pivot.x - srcCenterPoint.x, pivot.y - srcCenterPoint.y)
        scaleMatrix(matrix, pivot, scale)
        // Direction of the top edge; 0 for an unrotated box.
        val rotation = angleDegrees(rightTop.x, rightTop.y, leftTop.x, leftTop.y)
        rotateMatrix(matrix, pivot.x, pivot.y, rotation)

        transform.set(matrix)
    }

    /**
     * Guides show only during DRAG; any other operation hides both.
     */
    fun drawGuides(canvas: Canvas) {

        if (operation != Operation.DRAG) {

            horizontalGuide.visible = false
            verticalGuide.visible = false
            return
        }
        horizontalGuide.draw(canvas, width, height)
        verticalGuide.draw(canvas, width, height)
    }

    /**
     * Recreates only the three corner buttons that a setter may have cleared; the rotate and
     * background buttons are left as they are.
     */
    override fun onAttachedToWindow() {

        super.onAttachedToWindow()

        if (leftTopBtn == null) {

            leftTopBtn = createLeftTopBtn()
        }
        if (leftBottomBtn == null) {

            leftBottomBtn = createLeftBottomBtn()
        }
        if (rightTopBtn == null) {

            rightTopBtn = createRightTopBtn()
        }
        setWillNotDraw(false)
    }

    /**
     * Guides and background are drawn first and the handles over them, all in view coordinates.
     */
    override fun onDraw(canvas: Canvas) {

        super.onDraw(canvas)

        drawGuides(canvas)

        drawBackground(canvas)

        // Handle angle comes from the bottom edge of the corners cached before the refresh on the
        // next call.
        val rotation = angleDegrees(rightBottom.x, rightBottom.y, leftBottom.x, leftBottom.y)

        getBorderPoints()

        leftTopBtn?.let {

            drawButton(canvas, it, leftTop.x, leftTop.y, rotation)
        }
        leftBottomBtn?.let {

            drawButton(canvas, it, leftBottom.x, leftBottom.y, rotation)
        }
        rightTopBtn?.let {

            drawButton(canvas, it, rightTop.x, rightTop.y, rotation)
        }
        rightBottomBtn?.let {

            drawButton(canvas, it, rightBottom.x, rightBottom.y, rotation)
        }

        setLayerType(View.LAYER_TYPE_HARDWARE, null)
        // The concat comes after the handles, so they stay unrotated by it while drawing that
        // follows on this canvas, the child, gets the transform.
        canvas.concat(transform)
        setLayerType(View.LAYER_TYPE_NONE, null)
        visibility = View.VISIBLE

        // One-shot: the listener fires after the first draw following registration and is then
        // dropped.
        updateOnceListener?.let {

            it.onDraw()
            updateOnceListener = null
        }
    }

    /**
     * Sizes the background to the transformed box: width is the top edge length, height the right
     * edge length. An unrotated 200x100 child at scale 1.5 gives a 300x150 rect centered on
     * center, then rotated about it by the bottom-edge angle.
     */
    fun drawBackground(canvas: Canvas) {

        backgroundBtn?.let {

            val width = rightTop.x - leftTop.x
            val height = leftTop.y - rightTop.y

            val widthRight = rightBottom.x - rightTop.x
            val heightRight = rightTop.y - rightBottom.y

            it.width = Math.sqrt(width.toDouble().pow(2.0) + height.toDouble().pow(2.0)).toInt()
            it.height = Math.sqrt(widthRight.toDouble().pow(2.0) + heightRight.toDouble().pow(2.0)).toInt()

            val l = center.x - it.width / 2.0
            val t = center.y - it.height / 2.0
            val r = center.x + it.width / 2.0
            val b = center.y + it.height / 2.0
            it.bounds = Rect(l.toInt(), t.toInt(), r.toInt(), b.toInt())
            val rotation = angleDegrees(rightBottom.x, rightBottom.y, leftBottom.x, leftBottom.y)
            val matrix = Matrix()
            rotateMatrix(matrix, center.x, center.y, rotation)
            it.matrix = matrix
            if (operation !== Operation.HIDE && !skipNextDraw && active) {
                it.draw(canvas)
            }
        }
    }

    /**
     * Turns the button about its own center, then shifts it so that center lands on the corner (x,
     * y); contains reads the same matrix, so hit areas follow the last draw.
     */
    fun drawButton(canvas: Canvas, btn: ControlButton, x: Float, y: Float, rotation: Float) {

        btn.matrix.reset()
        rotateMatrix(btn.matrix, btn.width / 2f, btn.height / 2f, rotation)
        btn.matrix.postTranslate(x - btn.width / 2f, y - btn.height / 2f)
        if (operation !== Operation.HIDE && active) {
            if (skipNextDraw) {
                skipNextDraw = false
            } else {
                btn.draw(canvas)
            }
        }
    }

    /**
     * 点击
     */
    fun handleUp(event: MotionEvent) {

        // An up within touchSlop of the down counts as a tap. Tap one sets lastClickTime at t=0 on
        // its down; a second down at 300 ms leaves it; an up at 350 ms makes clickCount 2 and 350
        // < 500, so CLICK.
        val upPoint = PointF(event.x, event.y)
        val moveDistance = distance(upPoint.x, upPoint.y, downPoint.x, downPoint.y)

        if (moveDistance < touchSlop) {

            clickCount += 1

            if (clickCount == 2 && System.currentTimeMillis() - lastClickTime < clickInterval) {

                operation = Operation.CLICK
                clickCount = 0
            } else {

                // Otherwise this tap opens a new 500 ms window, after which the count goes back to
                // zero.
                clickCount = 1
                postDelayed(object : Runnable {

                    override fun run() {

                        clickCount = 0
                    }
                }, 500)
            }
        } else {

            // A move past the slop counts as a first tap only when downPoint is still exactly at
            // the origin.
            if (downPoint.x == 0f && downPoint.y == 0f) {

                clickCount = 1

                postDelayed(object : Runnable {

                    override fun run() {

                        clickCount = 0
                    }
                }, 500)
            }
        }
    }

    /**
     * A down on the rotate handle starts SCALE_ROTATE; anywhere else starts DRAG. The handle's hit
     * area comes from its last drawn matrix.
     */
    fun handleDown(event: MotionEvent) {

        active = true

        touchDownTime = System.currentTimeMillis()
        downPoint = PointF(event.x, event.y)

        hideHandler.removeMessages(msgHide)

        operation = if (rightBottomBtn != null && rightBottomBtn!!.contains(downPoint.x, downPoint.y)) {

            Operation.SCALE_ROTATE
        } else {

            Operation.DRAG
        }

        if (operation === Operation.SCALE_ROTATE) {

            centerPoint = center
            // Distance is measured to the corner but the start angle to the finger, so scale
            // starts near 1 when the finger is on the handle.
            startDistance = distance(centerPoint.x, centerPoint.y, rightBottom.x, rightBottom.y)
            startAngle = angleDegrees(centerPoint.x, centerPoint.y, downPoint.x, downPoint.y)
            accumulatedRotation = 0.0
            startRotation = operateValue.rotation
            pivot = centerPoint
        }

        savedMatrix.set(transform)

        if (operation === Operation.DRAG) {

            if (clickCount == 0) {

                lastClickTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * Converts the new angle into a delta from the last one, adds it, snaps the total and rotates
     * tempMatrix by the snapped change since gesture start. Crossing the ±180 seam, 170 to -175
     * gives -345, corrected to 15.
     */
    fun updateRotation(angle: Float) {

        // With rotation off, tempMatrix keeps only the scale set by the caller.
        if (!isAllowRotate) {

            return
        }
        // 跨越 ±180° 时按整圈修正，避免角度跳变
        val rotation: Float = if (Math.abs(angle - startAngle) < 90) {

            angle - startAngle
        } else {

            angle - startAngle - (angle - startAngle) / Math.abs(angle - startAngle) * 360
        }

        accumulatedRotation += rotation
        val totalRotation = accumulatedRotation
        startAngle = angle
        operateValue.rotation = snapAngle(value = totalRotation + startRotation)
        // tempMatrix was just reset to savedMatrix, which already holds startRotation, so only the
        // difference is applied.
        rotateMatrix(tempMatrix, pivot.x, pivot.y, (operateValue.rotation.toFloat() - startRotation).toFloat())
    }

    /**
     * A finger 150 px from the pivot with startDistance 100 gives scale 1.5; moves within
     * moveThreshold of the pivot are ignored so the ratio and angle stay stable.
     */
    fun handleScaleRotate(event: MotionEvent) {

        if (distance(pivot.x, pivot.y, event.x, event.y) < moveThreshold) {

            return
        }
        val scale = distance(pivot.x, pivot.y, event.x, event.y) / startDistance
        val angle = angleDegrees(pivot.x, pivot.y, event.x, event.y)
        tempMatrix.set(savedMatrix)
        scaleMatrix(tempMatrix, pivot, scale)
        updateRotation(angle)
        transform.set(tempMatrix)
        // Runs after transform is set, since it measures the new corners.
        clampScale()
    }

    /**
     * Applies the offset from downPoint to the snapshot, so each call places the box absolutely
     * for the gesture so far.
     */
    fun translateTo(currentPoint: PointF) {

        val x = currentPoint.x - downPoint.x
        val y = currentPoint.y - downPoint.y

        tempMatrix.set(savedMatrix)
        tempMatrix.postTranslate(x, y)
        transform.set(tempMatrix)
    }

    /**
     * Rebuilds transform like centerAt at a fixed scale, keeping the current top-edge angle, then
     * stores the measured scale as a percent.
     */
    fun scaleTo(scale: Float) {

        val matrix = Matrix()
        val srcCenterPoint = getSrcCenter()
        val rotation = angleDegrees(rightTop.x, rightTop.y, leftTop.x, leftTop.y)
        matrix.postTranslate(pivot.x - srcCenterPoint.x, pivot.y - srcCenterPoint.y)
        scaleMatrix(matrix, pivot, scale)
        rotateMatrix(matrix, pivot.x, pivot.y, rotation)
        transform.set(matrix)
        getBorderPoints()

        operateValue.scale = this.scale.toDouble() * 100
    }

    // 限制拖动后的中心点不超出视图范围
    fun clamp(currentX: Float, currentY: Float, lastX: Float, lastY: Float): PointF {

        var x = currentX
        var y = currentY

        if (center.x + currentX - lastX < 0) {

            x = lastX - center.x
        } else if (center.x + currentX - lastX > width) {

            x = lastX - center.x + width
        }

        if (center.y + currentY - lastY < 0) {

            y = lastY - center.y
        } else if (center.y + currentY - lastY > height) {

            y = lastY - center.y + height
        }

        return PointF(x, y)
    }

    /**
     * Dispatches a move by the operation chosen on down; during DRAG the clamped point, not the
     * raw touch, becomes the last touch.
     */
    @TargetApi(5)
    fun handleMove(event: MotionEvent) {

        when (operation) {

            Operation.DRAG -> {

                val newPoint = clamp(event.x, event.y, lastTouchX, lastTouchY)

                translateTo(newPoint)
                alignToGuides()
                lastTouchX = newPoint.x
                lastTouchY = newPoint.y
            }

            Operation.SCALE_ROTATE -> handleScaleRotate(event)

            Operation.TWO_POINTER_OPERATION -> if (isTwoPointerEnabled() && event.pointerCount == 2) {

                handleTwoPointer(event)
            }
            else -> {
            }
        }
    }

    /**
     * Scale is the current finger spacing over the spacing at the second down, applied about the
     * box center.
     */
    fun handleTwoPointer(event: MotionEvent) {

        val angle = angleDegrees(event.getX(0), event.getY(0), event.getX(1), event.getY(1))
        val scale = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) / startDistance
        tempMatrix.set(savedMatrix)
        scaleMatrix(tempMatrix, pivot, scale)
        updateRotation(angle)
        transform.set(tempMatrix)
        clampScale()
    }

    /**
     * 40 dp over the larger side of this view: with a 1000x500 view and 120 px, min(0.12, 0.24) is
     * 0.12.
     */
    open val minScale: Float
        get() {

            return Math.min(minSize / getWidth(), minSize / height)
        }

    /**
     * Refreshes the corners, then rebuilds the transform at whichever bound was crossed.
     */
    fun clampScale() {

        getBorderPoints()

        if (scale > MAX_SCALE) {

            scaleTo(MAX_SCALE)
        } else if (scale < minScale) {

            scaleTo(minScale)
        }
    }

    open fun isTwoPointerEnabled(): Boolean {

        return twoPointerEnabled
    }

    val center: PointF
        get() = computeCenter()

    /**
     * Midpoint of the left-top to right-bottom diagonal, the center of any parallelogram the
     * matrix produces.
     */
    fun computeCenter(): PointF {

        return PointF((leftTop.x + rightBottom.x) / 2, (leftTop.y + rightBottom.y) / 2)
    }

    /**
     * Ratio of center-to-corner distances after and before the transform, so rotation does not
     * affect it. A 200x100 child scaled by 2 gives 223.6 over 111.8, or 2.0. Reading it also
     * updates centerPoint.
     */
    open val scale: Float
        get() {

            centerPoint = center
            return distance(centerPoint.x, centerPoint.y, rightBottom.x, rightBottom.y) / distance(getSrcCenter().x, getSrcCenter().y, getChildAt(0).right.toFloat(), getChildAt(0).bottom.toFloat())
        }

    /**
     * Scales transform about pivot without refreshing the corners.
     */
    fun setScale(s: Float) {

        scaleMatrix(transform, pivot, s)
    }

    abstract fun onScaleRotate(operateValue: OperateValue)

    abstract fun onBodyClick(operateValue: OperateValue)

    open fun onBodyTap(operateValue: OperateValue) {
    }

    /**
     * HIDE and a false active stop the handles and background from drawing and clear any pending
     * tap.
     */
    fun hideOperation() {

        operation = Operation.HIDE
        clickCount = 0
        isfinishItemSelected = false
        active = false
    }

    /**
     * Only a hidden state goes back to NONE; any other operation is kept.
     */
    fun showOperation() {

        if (operation === Operation.HIDE) {

            operation = Operation.NONE
        }
        invalidate()
        active = true
    }

    // 点在四个边的同一侧时即位于四边形内
    fun isInside(x: Float, y: Float): Boolean {

        val p = PointF(x, y)
        return cross(leftBottom, leftTop, p) * cross(rightTop, rightBottom, p) >= 0 && cross(leftTop, rightTop, p) * cross(rightBottom, leftBottom, p) >= 0
    }

    /**
     * z of (p2 - p1) × (p3 - p1); its sign tells which side of the line p1 to p2 the point p3 is
     * on.
     */
    fun cross(p1: PointF, p2: PointF, p3: PointF): Float {

        return (p2.x - p1.x) * (p3.y - p1.y) - (p3.x - p1.x) * (p2.y - p1.y)
    }

    /**
     * Always returns true, so this view keeps the whole gesture.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {

        when (event.action and MotionEvent.ACTION_MASK) {

            MotionEvent.ACTION_DOWN -> {

                onTouchDown()
                lastTouchX = event.x
                lastTouchY = event.y
                if (!isActive) {

                    isfinishItemSelected = false
                }

                handleDown(event)

                // onTouchOutside fires for any down not on a corner button, the box body included.
                if (!isOnAnyButton(event.x, event.y)) {

                    onTouchOutside(operateValue)
                }
            }

            MotionEvent.ACTION_POINTER_DOWN -> onSecondPointerDown(event)

            MotionEvent.ACTION_MOVE -> {

                handleMove(event)

                // Moving over the left-top button returns early and skips onMoveOutside.
                if (leftTopBtn != null && leftTopBtn!!.contains(event.x, event.y)) {

                    return true
                } else {

                    onMoveOutside()
                }
            }

            MotionEvent.ACTION_UP -> {

                // handleUp runs first so a double tap has become CLICK before the switch. Button
                // taps are checked right-top, left-top, left-bottom, and a button tap suppresses
                // body click and drag end.
                handleUp(event)
                var canAction = true

                if (rightTopBtn != null && rightTopBtn!!.contains(event.x, event.y)) {

                    onRightTopTap(operateValue)
                    canAction = false
                } else if (leftTopBtn != null && leftTopBtn!!.contains(event.x, event.y)) {

                    onLeftTopTap(operateValue)
                    canAction = false
                } else if (leftBottomBtn != null && leftBottomBtn!!.contains(event.x, event.y)) {

                    onLeftBottomTap(operateValue)
                    canAction = false
                }

                when (operation) {

                    Operation.CLICK -> {

                        if (canAction && backgroundBtn != null && isInside(event.x, event.y)) {

                            onBodyClick(operateValue)
                        }
                    }
                    Operation.SCALE_ROTATE -> {

                        // Scale is read from the corners as the gesture left them.
                        operateValue.scale = scale.toDouble() * 100
                        onScaleRotate(operateValue)
                    }
                    Operation.NONE, Operation.DRAG -> {

                        // Records the final center as percentages of this view's size.
                        operateValue.percentX = ((center.x / width) * 100).toDouble()
                        operateValue.percentY = ((center.y / height) * 100).toDouble()

                        operation = Operation.NONE
                        if (canAction) {

                            onDragEnd(operateValue)
                        }
                        if (backgroundBtn != null && isInside(event.x, event.y)) {

                            onBodyTap(operateValue)
                        }
                    }
                    else -> {
                    }
                }

                // Set after every up, whatever branch ran.
                isfinishItemSelected = true
            }

            MotionEvent.ACTION_CANCEL -> onTouchCancel()

            MotionEvent.ACTION_POINTER_UP -> {

                // Lifting one of two fingers ends the gesture, so the remaining finger's moves are
                // ignored until the next down.
                operation = Operation.NONE
                operateValue.scale = scale.toDouble() * 100
                onScaleRotate(operateValue)
            }
        }
        return true
    }

    abstract fun onTouchCancel()

    /**
     * Same test as onButton, with right-bottom included.
     */
    fun isOnAnyButton(x: Float, y: Float): Boolean {

        if (leftTopBtn != null && leftTopBtn!!.contains(x, y)) {

            return true
        } else if (leftBottomBtn != null && leftBottomBtn!!.contains(x, y)) {

            return true
        } else if (rightTopBtn != null && rightTopBtn!!.contains(x, y)) {

            return true
        } else if (rightBottomBtn != null && rightBottomBtn!!.contains(x, y)) {

            return true
        }
        return false
    }

    abstract fun onTouchOutside(operateValue: OperateValue)

    abstract fun onTouchDown()

    val isActive: Boolean
        get() = active

    /**
     * Runs on the main looper, so hideOperation runs on the UI thread.
     */
    private val hideHandler: Handler = object : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {

            super.handleMessage(msg)
            if (msg.what == msgHide) {

                hideOperation()
            }
        }
    }

    /**
     * Pairs a drawable with its own matrix and bounds; width and height start at the intrinsic
     * size and may be overwritten, as drawBackground does.
     */
    class ControlButton(val drawable: Drawable) {

        var width: Int = drawable.intrinsicWidth
        var height: Int = drawable.intrinsicHeight

        var matrix: Matrix = Matrix()
        var bounds: Rect = Rect(0, 0, width, height)

        /**
         * save and restore keep the button's matrix off the shared canvas.
         */
        fun draw(canvas: Canvas) {

            canvas.save()
            canvas.concat(matrix)
            drawable.bounds = bounds
            drawable.draw(canvas)
            canvas.restore()
        }

        /**
         * Tests the axis-aligned box of the mapped bounds, so a rotated button is hit over a
         * larger area: a 40 px square at 45 degrees covers about 56.6 px.
         */
        fun contains(x: Float, y: Float): Boolean {

            val touchableRect = RectF()
            val obtainButtonBounds = RectF(bounds.left.toFloat(), bounds.top.toFloat(), bounds.right.toFloat(), bounds.bottom.toFloat())
            matrix.mapRect(touchableRect, obtainButtonBounds)

            if (touchableRect.contains(x, y)) {

                return true
            }
            return false
        }
    }

    /**
     * Moves the box relative to downPoint rather than to its current position.
     */
    fun setPosition(position: PointF) {

        val translate = PointF(position.x - getChildAt(0).width / 2f, position.y - getChildAt(0).height / 2f)
        transform.postTranslate(translate.x - downPoint.x, translate.y - downPoint.y)
    }

    /**
     * Rotates transform about pivot and records the angle without refreshing the corners.
     */
    fun setRotate(rotate: Float) {

        rotateMatrix(transform, pivot.x, pivot.y, rotate)
        operateValue.rotation = rotate.toDouble()
    }

    /**
     * Order matters: position first so the pivot is the new center, then scale and rotation about
     * it, then the corner refresh everything else reads.
     */
    open fun setTransform(position: PointF, scale: Float, rotate: Float) {

        resetAndCenter(position)
        pivot.x = position.x
        pivot.y = position.y
        setScale(scale)
        setRotate(negate(rotate))
        getBorderPoints()
    }

    /**
     * Places the handles: [centerPercent] in percent of this view's size, [scalePercent] of the
     * child's own size, [rotation] as the project keeps it (the opposite way to the view's).
     */
    fun updateTransform(centerPercent: PointF, scalePercent: Float, rotation: Float) {
        // Without a child or a laid-out size the percentages cannot be turned into pixels.
        if (childCount == 0 || width == 0 || height == 0) {
            return
        }
        // On a 1080x1920 view, center (50, 50) becomes (540, 960), scale 150 becomes 1.5, and
        // rotation 30 turns the view by -30.
        setTransform(PointF(centerPercent.x / 100f * width, centerPercent.y / 100f * height), scalePercent / 100f, rotation)
        // Stored from the input instead of measured from the corners.
        operateValue.scale = scalePercent.toDouble()
        invalidate()
    }

    fun negate(rotate: Float): Float {

        return -1f * rotate
    }

    /**
     * Each setter redraws so the change appears at once.
     */
    fun setLeftTopBtnDrawable(btn: ControlButton?) {

        leftTopBtn = btn
        invalidate()
    }

    fun setLeftBottomBtnDrawable(btn: ControlButton?) {

        leftBottomBtn = btn
        invalidate()
    }

    fun setrightTopBtnDrawable(btn: ControlButton?) {

        rightTopBtn = btn
        invalidate()
    }

    /**
     * False when there is no background button, whatever the touch position.
     */
    fun isInBackground(event: MotionEvent): Boolean {

        if (backgroundBtn != null) {

            return isInside(event.x, event.y)
        }
        return false
    }

    /**
     * Any create method returning null leaves that button absent.
     */
    fun initButtons() {

        leftTopBtn = createLeftTopBtn()
        leftBottomBtn = createLeftBottomBtn()
        rightTopBtn = createRightTopBtn()
        rightBottomBtn = createRotateBtn()
        backgroundBtn = createBackgroundBtn()
    }

    fun getOperationValue(): OperateValue? {

        operateValue.toString()
        // Returns null before layout, since the percentages would divide by a zero width.
        if (this.width == 0) {

            return null
        }
        // Position and scale are recomputed from the cached corners; rotation keeps its last
        // stored value.
        operateValue.percentX = ((center.x / width) * 100).toDouble()
        operateValue.percentY = ((center.y / height) * 100).toDouble()
        operateValue.scale = scale.toDouble() * 100
        return operateValue
    }

    fun setOperationValue(value: OperateValue) {

        // Replaces the object only; the transform on screen is unchanged.
        operateValue = value
    }

    interface OnUpdateOnceListener {

        fun onDraw()
    }

    fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {

        return Math.sqrt(((x1 - x2).toDouble() * (x1 - x2) + (y1 - y2).toDouble() * (y1 - y2))).toFloat()
    }

    /**
     * Direction from the second point to the first, in (-180, 180]. Screen y grows downward, so
     * positive angles turn clockwise; (0,0) against (10,0) gives 180.
     */
    fun angleDegrees(x1: Float, y1: Float, x2: Float, y2: Float): Float {

        return Math.toDegrees(atan2((y1 - y2).toDouble(), (x1 - x2).toDouble())).toFloat()
    }

    /**
     * Snaps within ADSORB_ANGLE of a multiple of snapStep, keeping the sign: 93 becomes 90, 268
     * becomes 270, -92 becomes -90. Exactly 0 returns early and leaves vibrated unchanged.
     */
    fun snapAngle(value: Double): Double {

        /*自动吸附90、180、270*/
        if (value == 0.0) {

            return value
        }

        if (Math.abs(value % snapStep) < ADSORB_ANGLE) {

            if (!vibrated) {

                VibrationHelper.vibrate(vibrateDuration)
            }
            vibrated = true
            return value - Math.abs(value % snapStep) * value / Math.abs(value)
        }

        if (snapStep - Math.abs(value % snapStep) < ADSORB_ANGLE) {

            if (!vibrated) {

                VibrationHelper.vibrate(vibrateDuration)
            }
            vibrated = true
            return value + (snapStep - Math.abs(value % snapStep)) * value / Math.abs(value)
        }
        // Outside every snap zone, so the next entry vibrates again.
        vibrated = false
        return value
    }
}
