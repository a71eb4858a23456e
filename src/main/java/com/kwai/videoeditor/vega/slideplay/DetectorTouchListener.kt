/*
 * Sends single-finger touches to a gesture detector and calls performClick on every finger lift;
 * every event is consumed, so the view gets no further touch handling.
 */
package com.kwai.videoeditor.vega.slideplay

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class DetectorTouchListener(private val detector: GestureDetector) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Events with two or more pointers skip the detector, so pinches never produce taps or
        // scrolls.
        if (event.pointerCount == 1) {
            detector.onTouchEvent(event)
        }
        if (event.action == MotionEvent.ACTION_UP) {
            v.performClick()
        }
        return true
    }
}
