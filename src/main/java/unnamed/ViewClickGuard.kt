package unnamed

import android.view.View

/** Drops a second tap on the same view that follows the first too quickly. */
object ViewClickGuard {
    @JvmStatic
    fun isFastClick(view: View?): Boolean = ClickFilter.isFastClick(view)
}
