/*
 * Shows a clear icon at the right end of the field only while it has focus and holds text, and
 * empties the field when a touch is released over that icon. Focus changes and text changes both
 * go through setClearIconVisible, which rewrites only the right compound drawable. The touch
 * handler finds the icon through that same right slot, so the icon can only be hit while it is
 * visible.
 */
package com.kwai.videoeditor.widget.customView.customeditorview

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.EditText

import com.kwai.videoeditor.R

class ClearableEditText(context: Context, attrs: AttributeSet) :
    EditText(context, attrs) {

    private var clearIcon: Drawable

    init {
        clearIcon = resources.getDrawable(R.drawable.icon_input_clear)
    }

    /**
     * The left, top and bottom drawables are kept as they are. The intrinsic-bounds setter gives
     * the icon its natural size, and the touch hit test reads that size back.
     */
    private fun setClearIconVisible(visible: Boolean) {
        setCompoundDrawablesWithIntrinsicBounds(
            compoundDrawables[LEFT_INDEX],
            compoundDrawables[TOP_INDEX],
            if (visible) clearIcon else null,
            compoundDrawables[BOTTOM_INDEX]
        )
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        setClearIconVisible(focused && length() > 0)
    }

    override fun onTextChanged(text: CharSequence, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        setClearIconVisible(hasFocus() && text.isNotEmpty())
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            compoundDrawables[RIGHT_INDEX]?.let { clearIcon ->
                if (event.x <= width - paddingRight && event.x >= width - paddingRight - clearIcon.bounds.width()) {
                    setText("")
                }
            }
        }

        // The event always goes on to EditText, so cursor placement and focus still happen on a
        // clear tap.
        return super.onTouchEvent(event)
    }

    companion object {
        private val LEFT_INDEX = 0
        private var TOP_INDEX = 1
        private var RIGHT_INDEX = 2
        private var BOTTOM_INDEX = 3
    }
}
