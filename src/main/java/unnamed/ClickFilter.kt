package unnamed

import android.os.SystemClock
import android.view.View

/**
 * Drops taps that come too soon after the previous accepted one, so one press acts once.
 */
object ClickFilter {
    private const val DEFAULT_INTERVAL_MS = 500L
    private var lastClickTime = 0L
    private var lastViewId = View.NO_ID

    /** True when a tap on [view] follows the last accepted tap within the default interval. */
    @JvmStatic
    fun isFastClick(view: View?): Boolean {
        val now = SystemClock.elapsedRealtime()
        val id = view?.id ?: View.NO_ID
        val fast = now - lastClickTime in 0 until DEFAULT_INTERVAL_MS && id == lastViewId
        if (!fast) {
            lastClickTime = now
            lastViewId = id
        }
        return fast
    }

    /** True when any tap follows the last accepted tap within [intervalMs]. */
    @JvmStatic
    fun isFastClick(intervalMs: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        val fast = now - lastClickTime in 0 until intervalMs
        if (!fast) {
            lastClickTime = now
            lastViewId = View.NO_ID
        }
        return fast
    }

    @JvmStatic
    fun isFastDoubleClick(view: View?): Boolean = isFastClick(view)

    @JvmStatic
    fun isFiltered(view: View?): Boolean = isFastClick(view)

    @JvmStatic
    fun shouldBlock(view: View?): Boolean = isFastClick(view)
}
