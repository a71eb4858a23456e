package unnamed

import java.util.Timer
import kotlin.concurrent.fixedRateTimer

/**
 * Samples the app's memory once a second while an export runs. taskRecords holds the samples
 * since the last report; progressRecords holds one entry per sample, so ExportService can report
 * once ten have gathered.
 */
class ExportTaskRecorder {
    val taskRecords: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
    val progressRecords: MutableList<Long> = java.util.Collections.synchronizedList(mutableListOf())

    private var timer: Timer? = null

    @Synchronized
    fun start() {
        stop()
        timer = fixedRateTimer("ExportTaskRecorder", true, 0L, 1000L) {
            val runtime = Runtime.getRuntime()
            val usedKb = (runtime.totalMemory() - runtime.freeMemory()) / 1024
            taskRecords.add(usedKb.toString())
            progressRecords.add(System.currentTimeMillis())
        }
    }

    @Synchronized
    fun stop() {
        timer?.cancel()
        timer = null
    }
}
