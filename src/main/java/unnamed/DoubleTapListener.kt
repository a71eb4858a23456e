/*
 * Receives the motion event of a detected double tap.
 */
package unnamed

import android.view.MotionEvent

interface DoubleTapListener {
    fun onDoubleTap(motionEvent: MotionEvent)
}
