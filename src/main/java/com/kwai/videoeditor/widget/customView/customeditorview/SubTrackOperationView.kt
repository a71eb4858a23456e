package com.kwai.videoeditor.widget.customView.customeditorview

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet

/**
 * The frame around a selected picture-in-picture clip on the preview: it is moved, scaled and
 * turned by dragging and pinching (no buttons), within [mMinScale] and MAX_SCALE.
 */
class SubTrackOperationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AbsOperationView(context, attrs) {

    interface OperationTouchListener {
        fun onOperate(operateValue: OperateValue)
        fun onActionCancel()
        fun onActionDown()
        fun onActionUp()
    }

    private var touchListener: OperationTouchListener? = null

    var mMinScale: Float = 0f

    override val minScale: Float
        get() = if (mMinScale > 0f) mMinScale else super.minScale

    /** Where the frame puts the clip now; null before it is laid out. */
    val operationValue: OperateValue?
        @JvmName("currentOperationValue") get() = getOperationValue()

    /** [position] in percent of this view's size, [scale] in percent of the clip's own size. */
    override fun setTransform(position: PointF, scale: Float, rotate: Float) {
        if (childCount == 0 || width == 0 || height == 0) {
            return
        }
        super.setTransform(PointF(position.x / 100f * width, position.y / 100f * height), scale / 100f, rotate)
        operateValue.scale = scale.toDouble()
        invalidate()
    }

    fun setTouchListener(listener: OperationTouchListener?) {
        touchListener = listener
    }

    override fun createLeftTopBtn(): ControlButton = ControlButton(ColorDrawable(Color.TRANSPARENT))

    override fun createLeftBottomBtn(): ControlButton = ControlButton(ColorDrawable(Color.TRANSPARENT))

    override fun createRightTopBtn(): ControlButton? = null

    override fun onLeftTopTap(operateValue: OperateValue) {
    }

    override fun onLeftBottomTap(operateValue: OperateValue) {
    }

    override fun onRightTopTap(operateValue: OperateValue) {
    }

    override fun onScaleRotate(operateValue: OperateValue) {
        touchListener?.onOperate(operateValue)
    }

    override fun onDragEnd(operateValue: OperateValue) {
        touchListener?.onOperate(operateValue)
        touchListener?.onActionUp()
    }

    override fun onMoveOutside() {
    }

    override fun onBodyClick(operateValue: OperateValue) {
        touchListener?.onActionUp()
    }

    override fun onTouchCancel() {
        touchListener?.onActionCancel()
    }

    override fun onTouchOutside(operateValue: OperateValue) {
    }

    override fun onTouchDown() {
        touchListener?.onActionDown()
    }
}
