// Stand-in for the vendor's start-up monitor SDK (com.kwai.performance), which is not served: trackers record into their monitor in memory.
package com.kwai.performance.fluency.startup.monitor.tracker.base

import unnamed.TrackControl

abstract class Tracker {
    lateinit var monitorConfig: Any
    private var recorder: Recorder? = null

    /** What a tracker records into: its monitor. */
    interface Recorder {
        fun recordTime(key: String): Boolean

        fun recordEvent(key: String, value: Any?)
    }

    fun bind(config: Any, recorder: Recorder) {
        monitorConfig = config
        this.recorder = recorder
    }

    open fun attach(monitor: TrackControl) {
    }

    open fun onApplicationPreCreate() {
    }

    /** Records the time of [key]; false once the measurement has ended. */
    fun trackTime(key: String): Boolean = recorder?.recordTime(key) ?: false

    fun trackEvent(key: String, value: Any?) {
        recorder?.recordEvent(key, value)
    }
}
