/*
 * Estimates this process's start time in milliseconds since boot, returning 0 before Lollipop or
 * on any error.
 */
package unnamed

import android.os.Build
import android.os.Process
import android.system.Os
import android.system.OsConstants
import java.io.File

fun getProcessStartTime(): Long {
    return try {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return 0L
        }

        val clockTicksPerSecond = Os.sysconf(OsConstants._SC_CLK_TCK)

        val msPerClockTick = 1000 / clockTicksPerSecond

        val parts = File("/proc/${Process.myPid()}/stat").readText().split(" ")

        // Field 21 is the start time in clock ticks; at 100 ticks per second each tick is 10 ms,
        // so 12,345 ticks gives 123,450 ms.
        val processStartClockTick = parts.getOrElse(21) { "0" }.toLong()

        val processStartTime = processStartClockTick * msPerClockTick

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val startElapsedRealtime = Process.getStartElapsedRealtime()
            // If the platform start time exceeds this estimate by over 3,000 ms, that time minus
            // 150 is used instead.
            if (startElapsedRealtime - processStartTime > 3000) {
                return startElapsedRealtime - 150
            }
        }

        return processStartTime
    } catch (t: Throwable) {
        t.printStackTrace()
        0L
    }
}
