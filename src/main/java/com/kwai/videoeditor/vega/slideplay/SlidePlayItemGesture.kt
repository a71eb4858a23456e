/*
 * Frame layout that turns touches into confirmed single taps, double taps and one horizontal slide
 * per gesture, each passed to an optional listener. Touches go through DetectorTouchListener, so
 * only single-finger events reach the detector.
 */
package com.kwai.videoeditor.vega.slideplay

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import unnamed.DoubleTapListener
import unnamed.SlideGestureListener

class SlidePlayItemGesture @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    private var clickListener: View.OnClickListener? = null
    private var doubleTapListener: DoubleTapListener? = null
    private var slideListener: SlideGestureListener? = null
    /**
     * Makes sure a slide is reported once per gesture; onDown clears it at each new press.
     */
    private var slideHandled: Boolean = false

    init {
        setOnTouchListener(
            DetectorTouchListener(
                GestureDetector(
                    context,
                    GestureListener()
                )
            )
        )
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * This fires only after the double-tap timeout passes without a second tap, so a double
         * tap never also fires a click.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            fireClick()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            doubleTapListener?.onDoubleTap(e)
            return true
        }

        override fun onDown(e: MotionEvent?): Boolean {
            slideHandled = false
            return super.onDown(e)
        }

        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            val result = super.onScroll(e1, e2, distanceX, distanceY)
            slideListener?.run {
                // A negative threshold turns slide reporting off for that listener.
                if (threshold >= 0) {
                    // The distance is measured from the first down event, not from the previous
                    // move, so it adds up over the whole drag.
                    val diffX = e2.x - e1.x
                    // report only the first horizontal move past the threshold per gesture
                    if (!slideHandled && Math.abs(diffX) > threshold) {
                        slideHandled = true
                        // For example, with threshold 50, dragging from x=100 to x=180 gives diffX
                        // 80, which is reported once as LEFT_TO_RIGHT with 80; later moves in that
                        // gesture are ignored.
                        onSlide(
                            if (diffX > 0) SlideDirection.LEFT_TO_RIGHT else SlideDirection.RIGHT_TO_LEFT,
                            diffX
                        )
                    }
                }
            }
            return result
        }
    }

    fun setClickListener(listener: View.OnClickListener) {
        clickListener = listener
    }

    fun setDoubleTapListener(listener: DoubleTapListener) {
        doubleTapListener = listener
    }

    fun setSlideListener(listener: SlideGestureListener) {
        slideListener = listener
    }

    /**
     * Public, so callers can raise the same click that a confirmed single tap sends.
     */
    fun fireClick() {
        clickListener?.onClick(this)
    }
}
