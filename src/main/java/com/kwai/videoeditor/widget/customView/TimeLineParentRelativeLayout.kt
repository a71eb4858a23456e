package com.kwai.videoeditor.widget.customView

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout

/** The timeline's track area; while touches are blocked (a dialog is open) its tracks get none. */
class TimeLineParentRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    var isTouchBlocked = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = isTouchBlocked || super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean = isTouchBlocked || super.onTouchEvent(event)
}
