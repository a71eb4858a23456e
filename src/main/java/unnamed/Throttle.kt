package unnamed

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * Runs a task at most once per interval, on the main thread. A call inside the interval is not
 * lost: the latest one runs when the interval ends.
 */
class Throttle(private val intervalMs: Long) {
    private val handler = Handler(Looper.getMainLooper())
    private var lastRun = 0L
    private var pending: (() -> Unit)? = null
    private val runPending = Runnable {
        val task = pending ?: return@Runnable
        pending = null
        lastRun = SystemClock.uptimeMillis()
        task()
    }

    fun execute(task: () -> Unit) {
        val wait = lastRun + intervalMs - SystemClock.uptimeMillis()
        if (lastRun == 0L || wait <= 0) {
            handler.removeCallbacks(runPending)
            pending = null
            lastRun = SystemClock.uptimeMillis()
            task()
        } else {
            if (pending == null) {
                handler.postDelayed(runPending, wait)
            }
            pending = task
        }
    }
}
