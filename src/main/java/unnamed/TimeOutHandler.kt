package unnamed

import android.os.Handler
import android.os.Looper

/** Runs an action on the main thread once [duration] ms pass without a refresh, until stopped. */
class TimeOutHandler(private val duration: Long) {
    private val handler = Handler(Looper.getMainLooper())
    private var action: Runnable? = null

    fun start(onTimeOut: () -> Unit) {
        stop()
        action = Runnable { onTimeOut() }.also { handler.postDelayed(it, duration) }
    }

    /** Starts the wait again from now, if it is running. */
    fun refresh() {
        action?.let {
            handler.removeCallbacks(it)
            handler.postDelayed(it, duration)
        }
    }

    fun stop() {
        action?.let { handler.removeCallbacks(it) }
        action = null
    }
}
