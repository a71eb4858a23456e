// Stand-in for the vendor's start-up monitor SDK (com.kwai.performance), which is not served: keeps the measured times and events in memory.
package com.kwai.performance.fluency.startup.monitor

import android.os.SystemClock
import com.kwai.performance.fluency.startup.monitor.tracker.base.Tracker
import unnamed.TrackCallbacks
import unnamed.TrackControl

class StartupMonitor(private val config: Any) : TrackControl, Tracker.Recorder {
    private val trackers = ArrayList<Tracker>()
    private val times = LinkedHashMap<String, Long>()
    private val events = LinkedHashMap<String, Any?>()
    private var finished = false

    fun addTracker(tracker: Tracker) {
        trackers.add(tracker)
        tracker.bind(config, this)
        tracker.attach(this)
        tracker.onApplicationPreCreate()
    }

    fun getTimes(): Map<String, Long> = times

    fun getEvents(): Map<String, Any?> = events

    @Synchronized
    override fun recordTime(key: String): Boolean {
        if (finished) {
            return false
        }
        times.getOrPut(key) { SystemClock.elapsedRealtime() }
        return true
    }

    @Synchronized
    override fun recordEvent(key: String, value: Any?) {
        if (!finished) {
            events[key] = value
        }
    }

    override fun resetTrack(mode: String) {
        synchronized(this) {
            times.clear()
            events.clear()
            finished = false
        }
        trackers.filterIsInstance<TrackCallbacks>().forEach { it.onResetTrack(mode) }
    }

    override fun finishTrack(reason: String) {
        synchronized(this) {
            if (finished) {
                return
            }
            finished = true
        }
        trackers.filterIsInstance<TrackCallbacks>().forEach { it.onFinishTrack(reason) }
    }
}
