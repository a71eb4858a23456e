package unnamed

import android.os.SystemClock
import okhttp3.EventListener

/** An HTTP call's event listener that logs how long the call took and the result code its reply carried. */
open class EventCollector(private val tag: String = "EventCollector") : EventListener() {
    private var startedAt = 0L

    fun onCallStart() {
        startedAt = SystemClock.elapsedRealtime()
    }

    fun record(resultCode: Int) {
        val elapsed = if (startedAt == 0L) 0L else SystemClock.elapsedRealtime() - startedAt
        Logger.i(tag, "call done in ${elapsed}ms, result $resultCode")
    }
}
