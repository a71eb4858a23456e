package unnamed

import android.os.SystemClock

/**
 * Elapsed-time wrapper around [SystemClock.elapsedRealtime].
 */
object ElapsedTimer {

    private var startTime: Long = 0
    private var stopTime: Long = 0

    fun start() {
        startTime = SystemClock.elapsedRealtime()
    }

    fun stop() {
        stopTime = SystemClock.elapsedRealtime()
    }

    fun reset() {
        // Only startTime is cleared, so isRunning() turns false and elapsedMillis() then counts
        // from the last stop().
        startTime = 0
    }

    // While running, time since start; otherwise time since stop.
    fun elapsedMillis(): Long {
        return if (isRunning()) SystemClock.elapsedRealtime() - startTime else SystemClock.elapsedRealtime() - stopTime
    }

    fun isRunning(): Boolean {
        // Zero means never started or reset.
        return startTime > 0
    }
}
