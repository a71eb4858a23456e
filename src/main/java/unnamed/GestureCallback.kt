/*
 * Receives a gesture's motion events, plus separate cancel and finish notifications.
 */
package unnamed

import android.view.MotionEvent

interface GestureCallback {
    fun onTouchEvent(event: MotionEvent?)
    fun onCancel()
    fun onFinish()
}
