/*
 * Reports the start of each touch on this container to a sticker select listener and otherwise
 * keeps RelativeLayout's default touch handling.
 */
package com.kwai.videoeditor.widget.customView.customeditorview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout
import unnamed.StickerSelectListener

class StickerContainerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private var selectListener: StickerSelectListener? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only ACTION_DOWN is reported; the return value still comes from the default handling,
        // which decides whether the rest of the gesture arrives.
        if (event.action == MotionEvent.ACTION_DOWN) {
            selectListener?.onTouchDown(event)
        }
        return super.onTouchEvent(event)
    }

    fun setSelectListener(listener: StickerSelectListener) {
        selectListener = listener
    }
}
