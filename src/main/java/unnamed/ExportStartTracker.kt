package unnamed

import android.os.SystemClock

/** When the last export was asked for, and how many were asked for since start. */
object ExportStartTracker {
    @Volatile
    var lastRequestTime: Long = 0L
        private set

    @Volatile
    var requestCount: Int = 0
        private set

    fun onStartRequested() {
        lastRequestTime = SystemClock.elapsedRealtime()
        requestCount++
    }
}
