/*
 * Limits logs in two steps: throttle drops messages during bursts, and truncate shortens long
 * ones. throttleAndTruncate throttles first, so a dropped message reaches truncate as null and
 * comes back null.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * 잦은 로그 출력을 제한하고 너무 긴 로그를 잘라내는 LogUtil
 */
object LogLimiter {
    private val main = Handler(Looper.getMainLooper())

    private val maxLength: Int
        get() = 1024 * 10

    private val throttler: ThrottleState = ThrottleState()

    fun throttle(msg: String?) = throttler.throttle(msg)

    fun truncate(msg: String?) = when {
        // Messages up to 10240 characters come back unchanged. Longer ones keep their first 10240
        // characters plus a warning suffix.
        msg.isNullOrEmpty() || msg.length <= 0 || msg.length <= maxLength -> msg
        else -> msg.substring(0, maxLength) + "  Log is too long!"
    }

    fun throttleAndTruncate(msg: String?) = truncate(throttle(msg))

    class ThrottleState {
        var lastLogTime = 0L
        var count = 0

        companion object {
            private const val LOG_TIME_THRESHOLD = 250L
            private const val LOG_TIMES_PER_THRESHOLD = 600
        }

        @Synchronized
        fun throttle(msg: String?) = if (isIntervalElapsed()) {
            lastLogTime = SystemClock.elapsedRealtime()
            val nSkipped = count
            count = 0
            when {
                nSkipped > LOG_TIMES_PER_THRESHOLD -> null
                else -> msg
            }
        } else {
            count++
            when {
                count > LOG_TIMES_PER_THRESHOLD -> null
                else -> msg
            }
        }

        private fun isIntervalElapsed() =
            SystemClock.elapsedRealtime() - lastLogTime >= LOG_TIME_THRESHOLD
    }
}
