/*
 * Wraps a SubtitleOperationView and translates its sticker-style callbacks into
 * SubtitleOperationListener calls. Drag start, move, cancel, delete, click, release and edit are
 * each mapped to one listener method. Body taps on the inner view either select the text or, once
 * selected with editing shown, ask to edit it.
 */
package com.kwai.videoeditor.widget.customView.customeditorview

import android.content.Context
import android.widget.FrameLayout
import unnamed.SubtitleOperationListener

/**
 * The frame of a selected text on the preview: it holds the text's operation view ([child]) and
 * passes its gestures on to the subtitle listener.
 */
class SubtitleOperationWrapperView(context: Context) : FrameLayout(context) {
    var child: SubtitleOperationView? = SubtitleOperationView(context)
        private set

    init {
        child?.let { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
    }

    fun setSubtitleListener(listener: SubtitleOperationListener?) {
        val view = child ?: return
        // The edit callback is set even for a null listener, in which case it does nothing.
        view.editListener = { listener?.onEdit() }
        // A null listener clears the touch listener, so gestures are then reported to no one.
        view.setTouchListener(if (listener == null) null else object : StickerOperationView.TouchListener {
            override fun onTouchDown() = listener.onDragStart()

            override fun onMove(operateValue: AbsOperationView.OperateValue) {
                listener.onMoveUpdate()
                // The operation value holds scale in percent, so 150 becomes 1.5. Rotation is
                // passed through as it is.
                listener.onMove((operateValue.scale / 100.0).toFloat(), operateValue.rotation.toFloat())
            }

            override fun onCancel() = listener.onMoveReset()

            override fun onDelete() = listener.onAction()

            override fun onClick() = listener.onSelect()

            override fun onTouchUp() = listener.onMoveFinished()
        })
    }

    /** A text's operation view: besides a sticker's, its edit button, tips and outline can be hidden. */
    class SubtitleOperationView(context: Context) : StickerOperationView(context) {
        var editListener: (() -> Unit)? = null
        private var editVisible = true
        private var copyVisible = true
        private var tipsVisible = true

        val operationValue: AbsOperationView.OperateValue?
            @JvmName("currentOperationValue") get() = getOperationValue()

        /**
         * Tips and the edit button are switched together, and only the edit flag affects the edit
         * button's drawing here.
         */
        fun setTipsAndEditBtnVisibility(visible: Boolean) {
            tipsVisible = visible
            setEditBtnVisibility(visible)
        }

        fun setEditBtnVisibility(visible: Boolean) {
            editVisible = visible
            invalidate()
        }

        fun setCopyBtnVisibility(visible: Boolean) {
            copyVisible = visible
            invalidate()
        }

        fun setOutlineVisible(visible: Boolean) {
            // The outline is the base view's operation frame, shown or hidden as a whole.
            if (visible) showOperation() else hideOperation()
        }

        override fun onBodyClick(operateValue: OperateValue) {
            if (editVisible && isSelected) {
                editListener?.invoke()
            } else {
                super.onBodyClick(operateValue)
            }
            isSelected = true
        }
    }
}
