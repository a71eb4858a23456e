/*
 * Null-tolerant visibility switches and size helpers for views; setVisible and visibility are
 * aliases of setVisibleOrGone, so a hidden view takes no layout space.
 */
package unnamed

import android.util.Size
import android.view.View
import androidx.recyclerview.widget.RecyclerView

object ViewUtils {
    @JvmStatic
    fun setVisibleOrGone(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun setVisible(view: View?, visible: Boolean) = setVisibleOrGone(view, visible)

    @JvmStatic
    fun visibility(view: View?, visible: Boolean) = setVisibleOrGone(view, visible)

    /** The view's measured size, or its laid-out size when it has not been measured. */
    @JvmStatic
    fun getSize(view: View): Size {
        // Measured sizes are 0 before the first measure pass, so the laid-out width and height are
        // used then; each axis falls back on its own.
        val width = if (view.measuredWidth > 0) view.measuredWidth else view.width
        val height = if (view.measuredHeight > 0) view.measuredHeight else view.height
        return Size(width, height)
    }

    @JvmStatic
    fun isRecyclerView(view: View?): Boolean = view is RecyclerView
}
