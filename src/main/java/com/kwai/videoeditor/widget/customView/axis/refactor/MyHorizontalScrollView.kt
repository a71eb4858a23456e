/*
 * Turns raw touch and scroll events into three reports for listeners: every scroll change with a
 * fromUser flag, a start on the first change, and a stop once no finger is down and scrollX has
 * held still between two checks 50 ms apart. The flags touching, fromUser and scrolling are shared
 * by onTouchEvent, onScrollChanged and the stopCheck runnable. The listener list is copied before
 * each dispatch, so a listener may add or remove itself inside a callback.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

/**
 * A HorizontalScrollView that tells its listeners each scroll change, whether it came from the
 * user's finger, and when scrolling starts and stops.
 */
open class MyHorizontalScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : HorizontalScrollView(context, attrs, defStyle) {
    interface OnScrollListener {
        fun onScrollChanged(fromUser: Boolean, l: Int, t: Int, oldl: Int, oldt: Int)

        /** True when a scroll starts, false when it has stopped. */
        fun onScrollStateChanged(isStart: Boolean)
    }

    interface OnScrollChangedListener : OnScrollListener {
        override fun onScrollStateChanged(isStart: Boolean) {}

        /** Once a scroll has come to rest; fromUser tells whether a finger started it. */
        fun onScrollStop(fromUser: Boolean) {}
    }

    private val listeners = ArrayList<OnScrollListener>()
    private var touching = false
    private var fromUser = false
    private var scrolling = false
    /**
     * lastX starts at Int.MIN_VALUE, so the first run only records the position and at least two
     * runs are needed. For a fling ending at x=300, one run stores 300 and reposts; the next run
     * sees 300 again and reports the stop.
     */
    private val stopCheck = object : Runnable {
        private var lastX = Int.MIN_VALUE
        override fun run() {
            if (!touching && scrollX == lastX) {
                lastX = Int.MIN_VALUE
                if (scrolling) {
                    scrolling = false
                    listeners.toList().forEach { it.onScrollStateChanged(false) }
                    listeners.toList().forEach { (it as? OnScrollChangedListener)?.onScrollStop(fromUser) }
                }
                // Cleared even when no scroll happened, so a tap without scrolling does not mark a
                // later programmatic scroll as from the user.
                fromUser = false
            } else {
                lastX = scrollX
                postDelayed(this, STOP_CHECK_MS)
            }
        }
    }

    fun addOnScrollChangedListener(listener: OnScrollListener) {
        // Duplicates are ignored, so each listener gets each callback once.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeOnScrollChangedListener(listener: OnScrollListener) {
        listeners.remove(listener)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> { // a drag begun on a child comes here without its DOWN
                touching = true
                fromUser = true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touching = false
                // Removing the check before posting keeps at most one stop check pending.
                removeCallbacks(stopCheck)
                postDelayed(stopCheck, STOP_CHECK_MS)
            }
        }
        return super.onTouchEvent(ev)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // The flag makes the start report fire once per scroll, until the stop check resets it.
        if (!scrolling) {
            scrolling = true
            listeners.toList().forEach { it.onScrollStateChanged(true) }
        }
        listeners.toList().forEach { it.onScrollChanged(fromUser, l, t, oldl, oldt) }
        // While a finger is down no stop check is scheduled. Lifting the finger schedules one.
        if (!touching) {
            removeCallbacks(stopCheck)
            postDelayed(stopCheck, STOP_CHECK_MS)
        }
    }

    companion object {
        private const val STOP_CHECK_MS = 50L
    }
}
