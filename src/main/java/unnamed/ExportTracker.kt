package unnamed

import android.os.SystemClock

/** Times the steps that run before a save, publish or export, by where they came from. */
object ExportTracker {
    private val started = HashMap<String, Long>()

    fun start(from: String) {
        started[from] = SystemClock.elapsedRealtime()
    }

    fun finish(from: String) {
        val start = started.remove(from) ?: return
        Logger2.i("ExportTracker", "$from took ${SystemClock.elapsedRealtime() - start} ms")
    }
}
