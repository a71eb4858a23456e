/*
 * Before the application is created, installs a process-wide uncaught-exception handler that
 * reports a crash once: it skips ignored throwables, stamps the CRASH time, records the throwable
 * and finishes tracking with reason CRASH. Every exception is then passed on to whichever handler
 * was installed before. Reset and finish requests go through a delegate bound by attach.
 */
package com.kwai.performance.fluency.startup.monitor.tracker

import com.kwai.performance.fluency.startup.monitor.StartupMonitorConfig
import com.kwai.performance.fluency.startup.monitor.tracker.base.Tracker
import unnamed.TrackControl
import unnamed.TrackControlDelegate

class CrashTracker : Tracker(), TrackControl {

    private val delegate = TrackControlDelegate()

    override fun attach(monitor: TrackControl) {
        delegate.attach(monitor)
    }

    override fun resetTrack(mode: String) = delegate.resetTrack(mode)

    override fun finishTrack(reason: String) = delegate.finishTrack(reason)

    override fun onApplicationPreCreate() {
        super.onApplicationPreCreate()
        // CrashHandler is built before it is installed, so its defaultHandler field captures the
        // earlier handler rather than itself.
        Thread.setDefaultUncaughtExceptionHandler(
            CrashHandler((monitorConfig as StartupMonitorConfig).d()) { _, throwable ->
                if (trackTime("CRASH")) {
                    trackEvent("THROWABLE", throwable)
                    finishTrack("CRASH")
                }
            }
        )
    }

    class CrashHandler(
        private val mIgnoredThrowableInvoker: (Thread, Throwable) -> Boolean,
        private val mOnCrash: (Thread, Throwable) -> Unit
    ) : Thread.UncaughtExceptionHandler {

        private val defaultHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

        @Volatile
        private var crashed = false

        override fun uncaughtException(t: Thread, e: Throwable) {
            try {
                if (mIgnoredThrowableInvoker.invoke(t, e)) return
                // An early return still runs finally, so ignored and repeated exceptions reach the
                // previous handler. Only the first non-ignored one triggers mOnCrash.
                if (crashed) return
                crashed = true
                mOnCrash.invoke(t, e)
            } finally {
                // Always hand the exception on to the previously installed handler
                defaultHandler?.uncaughtException(t, e)
            }
        }

    }
}
