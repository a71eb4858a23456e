/*
 * Subtracts the parent's screen position from the child's, giving the child's bounds in the
 * parent's coordinates. For example, a parent at (10, 100) and a child at (30, 150) of size 50×20
 * give Rect(20, 50, 70, 70).
 */
package unnamed

import android.graphics.Rect
import android.view.View

/** Where [child] lies on screen relative to [parent]'s top left corner. */
object RectHelper {
    @JvmStatic
    fun getRelativeRect(parent: View, child: View): Rect {
        val parentLocation = IntArray(2)
        val childLocation = IntArray(2)
        parent.getLocationOnScreen(parentLocation)
        child.getLocationOnScreen(childLocation)
        val left = childLocation[0] - parentLocation[0]
        val top = childLocation[1] - parentLocation[1]
        return Rect(left, top, left + child.width, top + child.height)
    }
}
