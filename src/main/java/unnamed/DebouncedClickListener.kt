package unnamed

import android.os.SystemClock
import android.view.View

/** Passes a click on only when the previous one passed was at least [interval] ms ago. */
open class DebouncedClickListener(
    private val listener: View.OnClickListener,
    private val interval: Long = 500L
) : View.OnClickListener {
    private var lastClickTime = 0L

    override fun onClick(v: View?) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < interval) {
            return
        }
        lastClickTime = now
        listener.onClick(v)
    }
}
