package com.kwai.videoeditor.widget.customView.customeditorview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat
import com.kwai.videoeditor.R

/**
 * The frame around a selected sticker on the preview: delete at the top left, an optional copy
 * button at the bottom left (given by subclasses), scale-rotate at the bottom right. Gestures are
 * handed to the touch listener.
 */
open class StickerOperationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AbsOperationView(context, attrs) {

    /** The buttons whose showing can be switched from outside. */
    enum class ButtonType {
        Delete,
        Copy,
        Edit
    }

    interface TouchListener {
        fun onMove(operateValue: OperateValue)
        fun onCancel()
        fun onTouchDown()
        fun onDelete()
        fun onClick()
        fun onTouchUp()
    }

    private var touchListener: TouchListener? = null
    private var deleteButton: OperationButton? = leftTopBtn

    fun setTouchListener(listener: TouchListener?) {
        touchListener = listener
    }

    fun setDeleteBtnVisibility(visible: Boolean) {
        setLeftTopBtnDrawable(if (visible) deleteButton else null)
    }

    fun refreshView() {
        invalidate()
    }

    /** The copy button; none here. */
    open fun createCopyDrawable(): OperationButton? = null

    open fun onCopyOperate(operateValue: OperateValue) {
    }

    override fun createLeftTopBtn(): ControlButton =
        ControlButton(ResourcesCompat.getDrawable(resources, R.drawable.operate_delete, null) ?: noButton())

    // A view without a copy button gets one without size, which is never drawn or hit.
    override fun createLeftBottomBtn(): ControlButton = createCopyDrawable() ?: ControlButton(noButton())

    override fun createRightTopBtn(): ControlButton? = null

    private fun noButton() = ColorDrawable(Color.TRANSPARENT)

    override fun onLeftTopTap(operateValue: OperateValue) {
        touchListener?.onDelete()
    }

    override fun onLeftBottomTap(operateValue: OperateValue) {
        onCopyOperate(operateValue)
    }

    override fun onRightTopTap(operateValue: OperateValue) {
    }

    override fun onScaleRotate(operateValue: OperateValue) {
        touchListener?.onMove(operateValue)
    }

    override fun onDragEnd(operateValue: OperateValue) {
        touchListener?.onMove(operateValue)
        touchListener?.onTouchUp()
    }

    override fun onMoveOutside() {
    }

    override fun onBodyClick(operateValue: OperateValue) {
        touchListener?.onClick()
    }

    override fun onTouchCancel() {
        touchListener?.onCancel()
    }

    override fun onTouchOutside(operateValue: OperateValue) {
    }

    override fun onTouchDown() {
        touchListener?.onTouchDown()
    }
}
