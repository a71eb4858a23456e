/*
 * Routes touches between a listener and the first active AbsOperationView child. On ACTION_DOWN it
 * records time and position and lets the listener claim the gesture through a callback, which
 * stops forwarding to the child. On ACTION_UP it treats a short, near-stationary touch that misses
 * the child's corner buttons as a tap for the listener and does not forward it. Every other event
 * goes to the active child while forwarding is on, and setting touchAble to false blocks
 * dispatching entirely.
 */
package com.kwai.videoeditor.widget.customView.customeditorview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout

open class OperationViewParentLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    /**
     * Longest down-to-up interval, in milliseconds, that still counts as a tap.
     */
    private val clickTimeout = 200
    private var downTime: Long = 0
    private var downX: Float = 0f;
    private var downY: Float = 0f;
    /**
     * Tap distance limit in pixels; the movement must be strictly below it.
     */
    private val clickSlop = 50;
    private var clickListener: OnOperationClickListener? = null

    /**
     * Stays true unless the listener calls the consume callback during ACTION_DOWN.
     */
    private var touchDown = true;
    /**
     * When false, the listener is never called and tap detection is skipped, so every event goes
     * to the active child.
     */
    private var allowUnSelectChild = true
    var touchAble = true

    private var forwardToChild = true

    fun setClickListener(listener: OnOperationClickListener) {
        clickListener = listener
    }

    fun setIsAllowUnSelectChild(allow: Boolean) {
        allowUnSelectChild = allow
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (touchAble) {
            return super.dispatchTouchEvent(ev);
        }
        return false;
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        //在UP的时候检测点击事件，直接消费，不向下传递
        //forwardToChild用来实现不向Child传递事件的目的
        var child: AbsOperationView? = null;
        // Takes the first active child in index order; with none active, nothing is forwarded.
        for (index in 0 until childCount) {
            if (getChildAt(index) is AbsOperationView && (getChildAt(index) as AbsOperationView).isActive) {
                child = getChildAt(index) as AbsOperationView;
                break;
            }
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downTime = System.currentTimeMillis();
                downX = event.x
                downY = event.y
                touchDown = true;
                forwardToChild = true;
                if (allowUnSelectChild) {
                    // Invoking the callback synchronously turns off both touchDown and forwarding
                    // for the rest of the gesture.
                    clickListener?.onOperationTouch(event, true, {
                        touchDown = false;
                        forwardToChild = false
                    });
                }
            }
            MotionEvent.ACTION_UP -> {
                if (touchDown) {
                    forwardToChild = true;
                }
                // A tap needs all three checks; for example, dx 30 and dy 40 give a distance of
                // exactly 50, which is not below clickSlop, so the UP is forwarded instead.
                if (System.currentTimeMillis() - downTime <= clickTimeout) {
                    val dx = event.x - downX;
                    val dy = event.y - downY;
                    val shouldConsumeTouch = shouldConsumeTouch(child, event);
                    if (allowUnSelectChild && Math.sqrt((dx * dx + dy * dy).toDouble()) < clickSlop &&
                            !shouldConsumeTouch) {

                        //此时内部有child active，开启命中判断，如果事件落到图标上，则forward事件给child，child也生效
                        if (touchDown) {
                            clickListener?.onOperationTouch(event, false, {});
                        }
                        // The tap is consumed here even when the listener claimed the DOWN, so the
                        // child never sees this UP.
                        return true;
                    }
                }
            }
        }
        if (forwardToChild) {
            child?.onTouchEvent(event);
        }
        // Always true, so this layout keeps receiving the whole gesture.
        return true;
    }

    /**
     * 根据点击的位置判断是否命中视频编辑的图标
     */
    private fun shouldConsumeTouch(child: AbsOperationView?, event: MotionEvent): Boolean {
        // Returns true when the event lands on any corner button of the active child, so a quick
        // tap on a button reaches the child instead of the listener.
        if (child == null) {
            return false;
        }

        val touchOnRotate = child.hitRightBottom(event)
        return (child.hitLeftTop(event) ||
                touchOnRotate ||
                child.hitRightBottom(event) ||
                child.hitRightTop(event) ||
                child.hitLeftBottom(event));
    }

    interface OnOperationClickListener {
        /**
         * isDown is true on ACTION_DOWN and false for a detected tap; the callback has an effect
         * only when it is called during the down notification.
         */
        fun onOperationTouch(event: MotionEvent, isDown: Boolean, consumeCallback: () -> Unit)
    }

}
