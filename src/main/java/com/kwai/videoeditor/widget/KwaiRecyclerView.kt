/*
 * A RecyclerView that tells its parent not to intercept touches while a gesture moves mostly
 * sideways. This lets horizontal scrolling keep its events inside a vertically scrolling parent.
 * The decision to intercept is still left to RecyclerView.
 */
package com.kwai.videoeditor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

open class KwaiRecyclerView: RecyclerView {

    /**
     * Raw screen coordinates of the previous event. Each move compares against these.
     */
    private var lastX = -1
    private var lastY = -1

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        val x = e.rawX.toInt()
        val y = e.rawY.toInt()
        when(e.action) {
            MotionEvent.ACTION_DOWN -> {
                // Blocks the parent at the start of every gesture, before its direction is known.
                parent.requestDisallowInterceptTouchEvent(true)
                lastX = x
                lastY = y
            }
            MotionEvent.ACTION_UP -> {

            }
            MotionEvent.ACTION_MOVE -> {
                var deltaX: Int = abs(x - lastX)
                var deltaY: Int = abs(y - lastY)

                // 横向滑动为主时，阻止父View拦截事件
                if (deltaX >= deltaY / 2) {
                    parent.requestDisallowInterceptTouchEvent(true)
                } else {
                    parent.requestDisallowInterceptTouchEvent(false)
                }

                lastX = x
                lastY = y
            }

            MotionEvent.ACTION_CANCEL -> {

            }
        }

        return super.onInterceptTouchEvent(e)
    }
}
