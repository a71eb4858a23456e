/*
 * An on-screen editing frame for one child view: it draws a background box that follows the
 * child's transformed outline, with rotate, delete and edit handles on three corners. Touches
 * become translation, scaling and rotation stored in matrix_, which is concatenated onto the
 * canvas before the child is drawn. A DOWN that hits the box or a handle picks an Operation and
 * snapshots savedMatrix_; each move rebuilds matrix_ from that snapshot, then snaps the angle,
 * clamps the scale and snaps the centre to guide lines; ACTION_UP reports the result through the
 * listeners. The four corner fields are shared state: getBorderPoints must run after matrix_
 * changes, before computeCenter, getScale or getRotate read them. A main-looper handler hides the
 * frame 2 s after the last interaction.
 */
package com.kwai.videoeditor.widget.customView.customeditorview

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
import kotlin.math.sqrt
import unnamed.DensityUtils
import unnamed.GuideLine

open class OperationView : FrameLayout {
    /**
     * Sticker for the stretched frame behind the child; its hit area is also what starts a drag or
     * a two-finger gesture.
     */
    private var background: Sticker? = null
    private var rotateHandle: Sticker? = null
    private var deleteHandle: Sticker? = null
    private var editHandle: Sticker? = null
    private var touchListener: TouchListener? = null
    private var clickListener: ClickListener? = null
    private var drawListener: DrawListener? = null
    private var operateListener: OperateListener? = null
    private val verticalGuide = GuideLine(1)
    private val horizontalGuide = GuideLine(0)
    private var center = PointF()
    /**
     * Reference length for the current gesture: the distance from centre to the bottom-right
     * corner for a handle drag, or the span between two fingers for a pinch.
     */
    private var startScale = 0f
    /**
     * Reference angle for the current gesture, centre to finger for the handle, or first finger to
     * second finger for a pinch; moves rotate by the difference from it.
     */
    private var startRotation = 0f
    private var downPoint = PointF()
    /**
     * Current child transform, applied to the canvas in onDraw and mapped onto the child's layout
     * corners by getBorderPoints.
     */
    private var matrix_ = Matrix()
    private var touchSlop = 0
    /**
     * Snapshot of matrix_ taken on each down, so every move applies the gesture's total change to
     * this snapshot instead of adding to the previous move.
     */
    private var savedMatrix_ = Matrix()
    private var tempMatrix_ = Matrix()

    /**
     * Child corners after matrix_, refreshed only by getBorderPoints; size, rotation and centre
     * are all read from these.
     */
    private val topLeft = PointF()
    private val topRight = PointF()
    private val bottomLeft = PointF()
    private val bottomRight = PointF()

    /**
     * Starts as DRAG; the one-argument constructor switches it to HIDE through initState.
     */
    private var operation = Operation.DRAG
    private var clickCount = 0
    /**
     * Time of the second tap's down; checkClick measures the double tap from here to that tap's
     * up.
     */
    private var lastTapTime: Long = 0
    private var downTime: Long = 0
    /**
     * In milliseconds; used both as the double-tap window and as the delay before centre snapping
     * begins in a drag.
     */
    private val doubleTapInterval = 300
    private var startCenter = PointF()
    /**
     * Pixels the finger must move from the down point before a handle drag scales or rotates.
     */
    private val scaleThreshold = 10
    /**
     * Degrees around 0, 90 and 180 that snapAngle pulls the angle onto.
     */
    private val snapAngle = 5
    /**
     * Upper limit for getScale; clampScale rebuilds the matrix at this value when it is exceeded.
     */
    private val maxScale = 5f
    private val hideMessageWhat = 100
    private val hideDelay = 2000L
    /**
     * The centre snaps to a midline when it lies within half of this distance of it.
     */
    private val guideTolerance = DensityUtils.dpToPx(10f)
    /**
     * While set, the background is not drawn and the first drawSticker call clears the flag
     * instead of drawing.
     */
    private var skipDraw = false
    /**
     * Bound to the main looper so the delayed hide runs on the UI thread.
     */
    private val handler = OperationHandler(Looper.getMainLooper())

    /**
     * Only this constructor calls initState, so views built in code start hidden with skipDraw
     * set.
     */
    constructor(context: Context) : super(context) {
        loadHandles()
        initState()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        loadHandles()
    }

    /**
     * Maps the first child's four layout corners through matrix_. Example: a 100x50 child at (0,0)
     * under a 2x scale gives topRight (200,0) and bottomRight (200,100).
     */
    private fun getBorderPoints() {
        // 获取原始包围盒顶点
        val cornerPoints = floatArrayOf(
            this.getChildAt(0).left.toFloat(),
            this.getChildAt(0).top.toFloat(),        // 左上
            this.getChildAt(0).right.toFloat(),
            this.getChildAt(0).top.toFloat(),       // 右上
            this.getChildAt(0).left.toFloat(),
            this.getChildAt(0).bottom.toFloat(),     // 左下
            this.getChildAt(0).right.toFloat(),
            this.getChildAt(0).bottom.toFloat()    // 右下
        )

        // 应用变换矩阵
        val transformedPoints = FloatArray(8)
        matrix_.mapPoints(transformedPoints, cornerPoints)

        // 更新成员变量
        topLeft.set(transformedPoints[0], transformedPoints[1])
        topRight.set(transformedPoints[2], transformedPoints[3])
        bottomLeft.set(transformedPoints[4], transformedPoints[5])
        bottomRight.set(transformedPoints[6], transformedPoints[7])


    }

    /**
     * Midpoint of the topLeft to bottomRight diagonal, which is the transformed centre for any
     * rotation or scale.
     */
    fun computeCenter(): PointF {
        val centerX = (topLeft.x + bottomRight.x) / 2
        val centerY = (topLeft.y + bottomRight.y) / 2
        return PointF(centerX, centerY)
    }
    /**
     * Child's centre in its own layout coordinates, before matrix_; for a 100x50 child at (0,0)
     * this is (50,25).
     */
    private fun getSrcCenter(): PointF {
        val centerX = (this.getChildAt(0).left + this.getChildAt(0).right).toFloat()
        val centerY = (this.getChildAt(0).top + this.getChildAt(0).bottom).toFloat()
        return PointF(centerX / 2, centerY / 2)
    }
    /**
     * The box is sized from the transformed edges and rotated as a whole, so the background
     * drawable is never sheared.
     */
    fun drawBackground(canvas: Canvas) {
        val background = this.background ?: return

        // 计算拉伸尺寸
        background.width = Math.sqrt((topRight.x - topLeft.x).toDouble().pow(2.0)  + (topLeft.y - topRight.y).toDouble().pow(2.0)).toInt()
        // Width is the length of the top edge and height is the length of the right edge, so both
        // follow the current scale.
        background.height = Math.sqrt((bottomRight.x - topRight.x).toDouble().pow(2.0)  + (topRight.y - bottomRight.y).toDouble().pow(2.0)).toInt()

        // 计算新边界
        val left = (getCenter().x - background.width / 2.0).toInt()
        // The bounds form an unrotated box centred on the transformed centre. Example: at 2x scale
        // the 100x50 child centred at (200,150) gives (100,100,300,200).
        val top = (getCenter().y - background.height / 2.0).toInt()
        val right = (getCenter().x + background.width / 2.0).toInt()
        val bottom = (getCenter().y + background.height / 2.0).toInt()
        background.setBounds(Rect(left, top, right, bottom))

        // 计算旋转角度
        val angle = angleBetween(
            bottomRight.x,
            bottomRight.y,
            bottomLeft.x,
            bottomLeft.y
        )
        // The angle runs from bottomRight to bottomLeft, so an unrotated child gives 0 and the box
        // turns with the bottom edge.
        val transformMatrix = Matrix()
        rotateAroundPoint(transformMatrix, getCenter().x, getCenter().y, angle)
        background.matrix = transformMatrix // 直接应用组合矩阵

        // 绘制背景
        if (operation != Operation.HIDE && !skipDraw) {
            background.draw(canvas)
        }
    }

    /**
     * Drawing of the background and the handles stops while operation is HIDE; the tap count
     * restarts.
     */
    fun hideOperation() {
        operation = Operation.HIDE
        clickCount = 0
    }

    /**
     * Removing the pending message first restarts the 2 s countdown instead of queuing a second
     * hide.
     */
    fun scheduleHide() {
        handler.removeMessages(hideMessageWhat)
        handler.sendEmptyMessageDelayed(hideMessageWhat, hideDelay)
    }

    /**
     * Each missing drawable returns early, so later stickers and touchSlop stay unset; onDown
     * needs all four stickers.
     */
    fun loadHandles() {
        val backgroundDrawable = ResourcesCompat.getDrawable(context.resources, R.drawable.scale_and_rotate_bg, null) ?: return
        background = Sticker(backgroundDrawable)
        val rotateDrawable = ResourcesCompat.getDrawable(context.resources, R.drawable.thumb_rotate, null) ?: return
        val deleteDrawable = ResourcesCompat.getDrawable(context.resources, R.drawable.operate_delete, null) ?: return
        val editDrawable = ResourcesCompat.getDrawable(context.resources, R.drawable.btn_subtitle_edit, null) ?: return
        rotateHandle = Sticker(rotateDrawable)
        deleteHandle = Sticker(deleteDrawable)
        editHandle = Sticker(editDrawable)
        touchSlop = ViewConfiguration.get(getContext()).scaledTouchSlop
        setWillNotDraw(false)
    }

    fun getCenter(): PointF {
        return computeCenter()
    }

    /**
     * Rotation relative to the untransformed child: the centre-to-bottomRight angle minus the same
     * angle at rest. An unrotated 100x50 child gives about -153.4 for both, so the result is 0.
     */
    fun getRotate(): Float {
        center = computeCenter()

        val degree = angleBetween(
            center.x, center.y, bottomRight.x,
            bottomRight.y
        )
        if (java.lang.Float.isNaN(degree)) return 0f
        val srcRotation = getSrcRotation()
        if (java.lang.Float.isNaN(srcRotation)) return 0f
        return degree - srcRotation
    }

    /**
     * Ratio of the transformed half-diagonal to the child's own half-diagonal. Example: a 100x50
     * child has 55.9; if the corners give 111.8, the scale is 2.
     */
    fun getScale(): Float {
        center = computeCenter()

        val distance = distance(
            center.x, center.y,
            bottomRight.x, bottomRight.y
        )

        val srcCenter = getSrcCenter()
        val newdistance = distance(
            srcCenter.x, srcCenter.y,
            this.getChildAt(0).right.toFloat(), this.getChildAt(0).bottom.toFloat()
        )

        return distance / newdistance

    }

    /**
     * Returns Float.MAX_VALUE when there is no child; otherwise it is the angle from the centre
     * towards a point half the child's size down and right.
     */
    fun getSrcRotation(): Float {
        if (childCount < 1) return Float.MAX_VALUE
        center = computeCenter()
        val x1 = center.x + (getChildAt(0).width / 2)
        val x2 = center.y + (getChildAt(0).height / 2)
        return angleBetween(
            center.x, center.y, x1, x2
        )
    }

    /**
     * Reads fresh corners first. Above maxScale, the matrix is rebuilt around startCenter at
     * exactly maxScale, keeping the top-edge angle, so a scale of 6.2 becomes 5.
     */
    fun clampScale() {
        getBorderPoints()
        val scale = getScale()
        if (scale > maxScale) {
            val clampedMatrix = Matrix()
            val center = getSrcCenter()
            val rotation = angleBetween(
                topRight.x, topRight.y,
                topLeft.x, topLeft.y
            )
            clampedMatrix.postTranslate(startCenter.x - center.x, startCenter.y - center.y)
            clampedMatrix.postScale(maxScale, maxScale, startCenter.x, startCenter.y)
            clampedMatrix.postRotate(rotation, startCenter.x, startCenter.y)
            matrix_.set(clampedMatrix)
            getBorderPoints()
            touchListener?.onScaleRotate(getScale(), getRotate())
        }
    }

    /**
     * Also clears downPoint, so a later dragTo translates by the raw target point.
     */
    fun resetMatrices() {
        matrix_.reset()
        savedMatrix_.reset()
        tempMatrix_.reset()
        downPoint[0f] = 0f
        operation = Operation.NONE

    }

    /**
     * skipDraw holds back the first frame's background and first handle until a drawSticker call
     * clears it.
     */
    fun initState() {
        skipDraw = true
        operation = Operation.HIDE
    }

    /**
     * Runs from onDraw, when width and height are known, so a centre request made before layout
     * lands in the middle.
     */
    fun centerIfPending() {
        if (pendingCenter) {
            placeAt(PointF(width / 2f, height / 2f))
            pendingCenter = false
        }
    }

    private var pendingCenter: Boolean = false

    /**
     * With downPoint and savedMatrix_ reset, dragTo moves by point minus half the child size; a
     * child laid out at the origin ends up centred on point.
     */
    fun placeAt(point: PointF) {
        resetMatrices()
        dragTo(
            PointF(
                (point.x - getChildAt(0).width / 2f),
                (point.y - getChildAt(0).height / 2f),
            )
        )
        scheduleHide()
    }

    fun requestCenter() {
        pendingCenter = true
    }


    /**
     * Order matters: the background and handles are drawn in screen space, then matrix_ is
     * concatenated, so the children drawn after onDraw get the transform.
     */
    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        setVisibility(View.INVISIBLE)
        centerIfPending()
        drawGuides(canvas)
        drawBackground(canvas)
        // The handle angle is read from the corners as they were before getBorderPoints runs just
        // below.
        val rotation = angleBetween(
            bottomRight.x, bottomRight.y,
            bottomLeft.x, bottomLeft.y
        )
        getBorderPoints()
        // Handles sit at bottomRight (rotate), topLeft (delete) and topRight (edit), turned with
        // the bottom edge.
        rotateHandle?.let {
            drawSticker(canvas, it, bottomRight.x, bottomRight.y, rotation)
            deleteHandle?.let {
                drawSticker(canvas, it, topLeft.x, topLeft.y, rotation)
                editHandle?.let {
                    drawSticker(canvas, it, topRight.x, topRight.y, rotation)
                    setLayerType(View.LAYER_TYPE_HARDWARE, null)
                    // This stays on the canvas for the child drawn after onDraw; it only runs when
                    // all three handles exist.
                    canvas.concat(matrix_)
                    setLayerType(View.LAYER_TYPE_NONE, null)

                    setVisibility(View.VISIBLE)
                    // The draw listener fires once and is then cleared.
                    drawListener?.apply {
                        onDraw()
                        drawListener = null
                    }
                }
            }
        }
    }

    /**
     * Returns true for every event so the whole gesture stays here once dispatchTouchEvent has
     * accepted its down.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> onDown(event)
            MotionEvent.ACTION_MOVE -> handleMove(event)
            MotionEvent.ACTION_POINTER_DOWN -> onPointerDown(event)
            // Lifting one of two fingers ends the pinch; with NONE, moves of the remaining finger
            // do nothing until the next down.
            MotionEvent.ACTION_POINTER_UP -> {
                operation = Operation.NONE
                touchListener?.onScaleRotate(getScale(), getRotate())
                scheduleHide()
            }
            MotionEvent.ACTION_UP -> {
                checkClick(event)
                // DRAG is reset to NONE before onOperate, so a finished drag reports NONE there;
                // CLICK, REMOVE and EDIT stay set until the next down.
                if (operation == Operation.DRAG) {
                    touchListener?.onMove(computeCenter())
                    operation = Operation.NONE
                } else if (operation == Operation.CLICK) {
                    clickListener?.onClick()
                } else if (operation == Operation.SCALE_ROTATE) {
                    touchListener?.onScaleRotate(getScale(), getRotate())
                } else if (operation == Operation.REMOVE) {
                    operateListener?.onRemove(this)
                } else if (operation == Operation.EDIT) {
                    operateListener?.onEdit(this)
                }
                touchListener?.onOperate(this, operation)
            }
        }
        return true
    }

    /**
     * A down outside the background and all handles returns false, so this view receives none of
     * that gesture and it can reach views beneath.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if ((ev.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            val x = ev.getX()
            val y = ev.getY()
            if (background?.hitTest(x, y) == true ||
                rotateHandle?.hitTest(x, y) == true ||
                deleteHandle?.hitTest(x, y) == true ||
                editHandle?.hitTest(x, y) == true
            ) {
                return super.dispatchTouchEvent(ev)
            }
            return false
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Picks the operation by hit test in priority order: rotate handle, background, delete, edit.
     * A point inside both the background box and the delete or edit handle gives DRAG.
     */
    fun onDown(event: MotionEvent) {
        downTime = System.currentTimeMillis()
        downPoint[event.x] = event.y
        handler.removeMessages(hideMessageWhat)

        operation = when {
            rotateHandle!!.hitTest(downPoint.x, downPoint.y) -> Operation.SCALE_ROTATE
            background!!.hitTest(downPoint.x, downPoint.y) -> Operation.DRAG
            deleteHandle!!.hitTest(downPoint.x, downPoint.y) -> Operation.REMOVE
            editHandle!!.hitTest(downPoint.x, downPoint.y) -> Operation.EDIT
            else -> {
                hideOperation()
                Operation.HIDE
            }
        }


        // startScale and startRotation measure from the centre, and scaleRotate uses the same
        // centre as its pivot.
        if (operation == Operation.SCALE_ROTATE) {  //操作是旋转缩放
            center = computeCenter()

            startScale = distance(
                center.x, center.y,
                bottomRight.x, bottomRight.y
            )

            startRotation = angleBetween(
                center.x, center.y,
                downPoint.x, downPoint.y
            )
            startCenter = computeCenter()
        }
        // Snapshot for every operation, including HIDE, so later moves start from the transform at
        // the down.
        savedMatrix_.set(matrix_)
        // clickCount is 1 only after a short first tap, so this marks the down of a possible
        // second tap.
        if (operation == Operation.DRAG && clickCount == 1) {
            lastTapTime = System.currentTimeMillis()

        }

        touchListener?.onSelect(this)
    }

    /**
     * Two-finger references are the span and angle between pointers 0 and 1, pivoting on the
     * current centre.
     */
    fun onPointerDown(event: MotionEvent) {
        operation = Operation.NONE
        center = computeCenter()
        startCenter = computeCenter()
        startScale = distance(
            event.getX(0), event.getY(0),
            event.getX(1), event.getY(1)
        )

        startRotation = angleBetween(
            event.getX(0), event.getY(0),
            event.getX(1), event.getY(1)
        )
        savedMatrix_.set(matrix_)
    }

    /**
     * With two pointers and pointer 0 inside the background box, the operation switches to a pinch
     * even in the middle of another gesture.
     */
    fun handleMove(event: MotionEvent) {
        if (event.pointerCount == 2) {
            if (background!!.hitTest(event.x, event.y))
                operation = Operation.TWO_POINTER_OPERATION
        }

        when (operation) {
            Operation.DRAG -> {
                dragTo(PointF(event.x, event.y))
                snapToCenter()
            }
            Operation.SCALE_ROTATE -> scaleRotate(event)
            Operation.TWO_POINTER_OPERATION -> twoPointerTransform(event)
            else -> {}
        }
    }

    /**
     * Only a drag that moved less than touchSlop counts as a tap. Example: second down at 1000 ms,
     * up at 1200 ms gives 200 < 300, so CLICK; an up at 1400 ms leaves one tap counted.
     */
    fun checkClick(event: MotionEvent) {
        val tapDis =  distance(
            event.x, event.y,
            downPoint.x, downPoint.y
        )
        if (operation == Operation.DRAG && tapDis < touchSlop) {
            clickCount++
            if (clickCount == 2) {
                if (System.currentTimeMillis() - lastTapTime < doubleTapInterval) {
                    operation = Operation.CLICK
                    clickCount = 0

                } else {
                    clickCount = 1

                }
            }
        }
        scheduleHide()
    }

    /**
     * Scale is the centre-to-finger distance divided by startScale: a finger moving from 100 to
     * 150 px away from startCenter scales the snapshot by 1.5.
     */
    fun scaleRotate(event: MotionEvent) {
        val dis = distance(
            downPoint.x, downPoint.y,
            event.x, event.y
        )

        // Small jitter near the handle is ignored so a tap on it does not change the transform.
        if (dis < scaleThreshold) {
            return
        }
        val newDistance = distance(
            startCenter.x, startCenter.y,
            event.x, event.y
        )
        val newRotation = angleBetween(
            startCenter.x, startCenter.y,
            event.x, event.y
        )

        // Scale comes before rotation, both about startCenter, and each is applied to the
        // snapshot, not to the previous move.
        tempMatrix_.set(savedMatrix_)
        tempMatrix_.postScale(
            newDistance / startScale, newDistance / startScale,
            startCenter.x, startCenter.y
        )
        tempMatrix_.postRotate(
            newRotation - startRotation,
            startCenter.x, startCenter.y
        )
        matrix_.set(tempMatrix_)
        snapToAngle()
        clampScale()
    }

    /**
     * Pinch scale is the new finger span over startScale: a span growing from 200 to 300 px gives
     * 1.5, and the rotation is the change in the angle between the fingers.
     */
    fun twoPointerTransform(event: MotionEvent) {
        val newRotation = angleBetween(
            event.getX(0), event.getY(0),
            event.getX(1), event.getY(1)
        )
        val newDistance = distance(
            event.getX(0), event.getY(0),
            event.getX(1), event.getY(1)
        )
        tempMatrix_.set(savedMatrix_)
        tempMatrix_.postScale(
            newDistance / startScale, newDistance / startScale,
            startCenter.x, startCenter.y
        )

        tempMatrix_.postRotate(
            newRotation - startRotation,
            startCenter.x, startCenter.y
        )
        matrix_.set(tempMatrix_)
        snapToAngle()
        clampScale()
    }

    /**
     * Handles only the delayed hide message sent by scheduleHide.
     */
    inner class OperationHandler(looper: Looper) : Handler(looper) {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == hideMessageWhat) {
                hideOperation()
            }
        }
    }

    open fun rotateAroundPoint(matrix: Matrix, px: Float, py: Float, angleDegrees: Float) {
        matrix.postRotate(angleDegrees, px, py)
    }

    /**
     * Outside a drag, both guide flags are turned off and nothing is drawn.
     */
    fun drawGuides(canvas: Canvas) {
        if (operation != Operation.DRAG) {
            horizontalGuide.draw(false)
            verticalGuide.draw(false)

            return
        }

        horizontalGuide.draw(canvas, width, height)
        verticalGuide.draw(canvas, width, height)
    }
    /**
     * The sticker is rotated about its own centre, then shifted so that centre lands on (x, y).
     */
    fun drawSticker(canvas: Canvas, sticker: Sticker, x: Float, y: Float, rotation: Float) {
        sticker.matrix.reset()
        val matrix = sticker.matrix
        matrix.postRotate(rotation, sticker.width.toFloat() / 2, sticker.height.toFloat() / 2)
        sticker.matrix.postTranslate(x - sticker.width / 2f, y - sticker.height / 2f)
        // While skipDraw is set, this call clears it instead of drawing, so the next sticker in
        // the same pass draws.
        if (operation != Operation.HIDE) {
            if (skipDraw) {
                skipDraw = false;
            } else {
                sticker.draw(canvas)
            }
        }
    }
    /**
     * atan2 in degrees, in the range -180 to 180, with screen y pointing down: (1,0) against (0,0)
     * gives 0, and (0,1) against (0,0) gives 90.
     */
    fun angleBetween(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        return Math.toDegrees(atan2((y1 - y2).toDouble(), (x1 - x2).toDouble())).toFloat()
    }
    /**
     * The angle is taken from the top edge, 0 when unrotated. When it snaps, the matrix is rebuilt
     * from scratch: child centre moved to startCenter, then current scale, then the snapped angle.
     */
    fun snapToAngle() {
        getBorderPoints()

        val rotation = angleBetween(
            topRight.x, topRight.y,
            topLeft.x, topLeft.y
        )
        val newRotation = snapAngle(rotation)
        if (rotation != newRotation) {
            val newMatrix = Matrix()
            val center = getSrcCenter()
            newMatrix.postTranslate(startCenter.x - center.x, startCenter.y - center.y)
            val scale = getScale()
            newMatrix.postScale(scale, scale, startCenter.x, startCenter.y)
            newMatrix.postRotate(newRotation, startCenter.x, startCenter.y)
            matrix_.set(newMatrix)
            getBorderPoints()
            touchListener?.onScaleRotate(getScale(), getRotate())
        }
    }
    /**
     * Moves the snapshot by the finger's offset from the down point, so the child keeps its
     * position under the finger.
     */
    fun dragTo(point: PointF) {
        tempMatrix_.set(savedMatrix_)
        tempMatrix_.postTranslate(
            point.x - downPoint.x,
            point.y - downPoint.y
        )
        matrix_.set(tempMatrix_)
    }
    /**
     * Ranges are open: with 5 degrees, 3 gives 0, -87 gives -90, 178 gives 180, while 5, 85 and 40
     * come back unchanged; the sign of the input is kept.
     */
    fun snapAngle(angle: Float): Float {
        val absAngle = Math.abs(angle)
        var result = -1f
        if (absAngle < snapAngle) {
            result = 0f
        }
        if (absAngle > 90 - snapAngle && absAngle < 90 + snapAngle) {
            result = 90f
        }
        if (absAngle > 180 - snapAngle) {
            result = 180f
        }
        if (result != -1f) {
            return if (angle < 0) 0 - result else result
        }
        return angle
    }
    fun snapToCenter() {

        // For the first 300 ms of a drag the guides stay hidden and nothing snaps.
        if (System.currentTimeMillis() - downTime < doubleTapInterval) {
            verticalGuide.draw(false)
            horizontalGuide.draw(false)

            return
        }
        getBorderPoints()
        center = computeCenter()
        val snappedCenter = PointF(center.x, center.y)
        val guideX = width / 2
        val guideY = height / 2
        // Each axis snaps on its own. Example: width 1080 gives a guide at 540; if half the
        // tolerance is 15 px, a centre at 530 moves to 540.
        val offset = guideTolerance / 2
        if (center.x <= guideX + offset && center.x >= guideX - offset) {
            //跟随中心线移动
            verticalGuide.draw(true)

            snappedCenter.x = guideX.toFloat()
        } else {
            verticalGuide.draw(false)

        }

        if (center.y <= guideY + offset && center.y >= guideY - offset) {
            horizontalGuide.draw(true)
            snappedCenter.y = guideY.toFloat()
        } else {
            horizontalGuide.draw(false)
        }


        // The matrix is rebuilt only when a guide flag set above is on, and the listener then gets
        // the snapped centre.
        if (horizontalGuide.draw() || verticalGuide.draw()) {
            setMatrixAt(snappedCenter)
            getBorderPoints()
            touchListener?.onMove(
                computeCenter()
            )
        }
    }
    /**
     * Rebuilds matrix_ so the child's centre sits at point, keeping the current scale and top-edge
     * angle; both are read from the corners, so they must be current.
     */
    fun setMatrixAt(point: PointF) {
        val transformMatrix = Matrix()
        val center = getSrcCenter()
        transformMatrix.setTranslate(
            point.x - center.x,
            point.y - center.y
        )
        val scale = getScale()
        transformMatrix.postScale(scale, scale, point.x, point.y)

        //水平线的旋转角度
        val rotation = angleBetween(
            topRight.x, topRight.y,
            topLeft.x, topLeft.y
        )
        transformMatrix.postRotate(rotation, point.x, point.y)
        matrix_.set(transformMatrix)
    }
    /**
     * Euclidean distance, worked in doubles and returned as Float.
     */
    fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        val dx = (x1 - x2).toDouble()
        val dy = (y1 - y2).toDouble()
        return sqrt(dx * dx + dy * dy)
            .toFloat()
    }

    /**
     * HIDE stops the frame from being drawn; CLICK, REMOVE and EDIT are only set on a down or up
     * and are answered on ACTION_UP.
     */
    enum class Operation {
        NONE,
        HIDE,
        DRAG,
        SCALE_ROTATE,
        TWO_POINTER_OPERATION,
        CLICK,
        REMOVE,
        EDIT
    }

    fun setTouchListener(listener: TouchListener?) {
        touchListener = listener
    }

    fun setClickListener(clickListener: ClickListener) {
        this@OperationView.clickListener = clickListener
    }

    fun setOperateListener(listener: OperateListener?) {
        operateListener = listener
    }

    /**
     * Called back after the next onDraw that reaches the handles, then dropped.
     */
    fun setUpdateOnceOnDrawListener(listener: DrawListener) {
        drawListener = listener
    }

    /**
     * onSelect fires on every down that reaches this view; onOperate fires on every up with the
     * operation current at that point.
     */
    interface TouchListener {
        fun onSelect(view: OperationView)
        fun onOperate(view: OperationView, operation: Operation)

        fun onMove(point: PointF)
        fun onScaleRotate(scale: Float, rotation: Float)
    }

    interface OperateListener {
        fun onRemove(view: OperationView)
        fun onEdit(view: OperationView)
    }

    interface DrawListener {
        fun onDraw()
    }

    interface ClickListener {
        fun onClick()
    }
    /**
     * Sets the transform directly: translation by point minus half the child size, then scale and
     * rotation about point.
     */
    fun applyTransform(point:PointF, scale: Float, rotation: Float){
        matrix_.reset()
        val center = PointF(
            (point.x - getChildAt(0).width / 2f),
            (point.y - getChildAt(0).height / 2f),
        )
        matrix_.postTranslate(
            center.x,
            center.y
        )
        // A scale of zero or below skips both scale and rotation, leaving only the translation.
        if (scale>0) {
            matrix_.postScale(scale, scale, point.x, point.y)
            getBorderPoints()
            matrix_.postRotate(rotation, point.x, point.y)
        }
        scheduleHide()
    }

    /**
     * A drawable with its own transform and bounds, used for the frame and each handle.
     */
    class Sticker(private val drawable: Drawable) {
        var width: Int = drawable.intrinsicWidth
        var height: Int = drawable.intrinsicHeight
        var matrix = Matrix()
        /**
         * Starts at the intrinsic size at the origin; the frame replaces it through setBounds on
         * every draw.
         */
        private var bounds = Rect(0, 0, width, height)

        fun setBounds(bounds: Rect) {
            this.bounds = bounds
        }

        fun draw(canvas: Canvas) {
            canvas.save()
            canvas.concat(matrix)
            drawable.bounds = bounds
            drawable.draw(canvas)
            canvas.restore()
        }

        fun hitTest(x: Float, y: Float): Boolean {
            val polygon = RectF()
            val bounds2 = RectF(
                bounds.left.toFloat(), bounds.top.toFloat(),
                bounds.right.toFloat(), bounds.bottom.toFloat()
            )
            // mapRect gives the axis-aligned box around the transformed bounds, so a rotated
            // sticker is hit anywhere inside that larger box.
            matrix.mapRect(polygon, bounds2)
            return polygon.contains(x, y)

        }
    }

}
