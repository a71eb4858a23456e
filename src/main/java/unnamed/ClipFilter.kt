package unnamed

import android.view.View

/** True for a tap that came too soon after the last one. */
object ClipFilter {
    @JvmStatic
    fun isFiltered(view: View?): Boolean = ClickFilter.isFastDoubleClick(view)
}
