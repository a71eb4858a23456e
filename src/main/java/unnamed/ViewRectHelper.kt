/*
 * Measures a child view's bounds relative to another view, usually one of its ancestors.
 */
package unnamed

import android.graphics.Rect
import android.view.View

object ViewRectHelper {
    /** child's bounds in root's coordinates. */
    @JvmStatic
    fun getRect(root: View, child: View): Rect {
        val rootLocation = IntArray(2)
        val childLocation = IntArray(2)
        root.getLocationInWindow(rootLocation)
        child.getLocationInWindow(childLocation)
        // Both positions are in window coordinates, so their difference is the offset: a child at
        // (40, 300) and a root at (0, 200) give left 40 and top 100.
        val left = childLocation[0] - rootLocation[0]
        val top = childLocation[1] - rootLocation[1]
        return Rect(left, top, left + child.width, top + child.height)
    }
}
