/*
 * Gets the raw touch-down event through one method to implement.
 */
package unnamed

import android.view.MotionEvent

interface StickerSelectListener {
    fun onTouchDown(event: MotionEvent)
}
