/*
 * Watches the peer of the current process (main and editor watch each other) and reports its loss
 * or restart to Analytics. After a start event, a 5-second timer scans running processes on an io
 * thread. Each scan classifies the peer as ALIVE, DEAD or RESTART by comparing its pid with the
 * last one seen. handleState then runs on the main thread, debouncing DEAD and sending events.
 * lastPid is written only by the scan and deadCount only by handleState.
 */
package com.kwai.videoeditor.support.init.module

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.util.Pair

import java.util.concurrent.TimeUnit

import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.AnalyticsParams
import unnamed.AppContext
import unnamed.AppModule
import unnamed.Analytics
import unnamed.Consumer
import unnamed.DeviceIdProvider
import unnamed.ErrorReporter
import io.reactivex.schedulers.Schedulers
import unnamed.Observable

class ProcessMonitorInitModule(priority: Int) : AppModule("ProcessMonitorInitModule", priority) {

    enum class ProcessState {
        ALIVE, DEAD, RESTART
    }

    /**
     * Peer pid from the last scan that found it, 0 before the first sighting; DEAD does not reset
     * it, so a peer returning with a new pid reports RESTART.
     */
    private var lastPid = 0
    private val activityManager =
        AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    /**
     * An empty fallback matches neither known name, so the scan and handleState can reach their
     * throwing branches.
     */
    private val processName = DeviceIdProvider.getProcessName(AppContext.getContext()) ?: ""
    private var deadCount = 0

    override fun onInit(app: Application?) {
        super.onInit(app)
        runTask { startMonitoring() }
    }

    private fun startMonitoring() {
        // Start marker with value "2" under this process's own name; handleState uses "0" for a
        // dead peer and "1" for a restart.
        Analytics.reportEvent(
            "process_monitor",
            AnalyticsParams.ParamsBuilder.buildParams(Pair("process_name", processName), Pair("value", "2"))
        )

        // The first tick comes after 5 seconds, and an exception from the scan, such as the
        // unknown-name one, goes to the error consumer.
        Observable.interval(5, 5, TimeUnit.SECONDS)
            .map {
                findProcessState()
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { processState -> handleState(processState) },
                ErrorReporter.SchedulerFactory.createErrorConsumer("", 69)
            )
    }


    // Looks for the peer process; a changed pid means it was restarted.
    private fun findProcessState(): ProcessState {
        // A null list counts as ALIVE and never adds to the dead streak, whereas a list lacking
        // the peer falls through to DEAD.
        val runningAppProcesses = activityManager.runningAppProcesses ?: return ProcessState.ALIVE
        runningAppProcesses.forEach { runningProcess ->
            when (processName) {
                "com.zone.max" -> {
                    val pName = runningProcess.processName
                    if (pName != null && pName == "com.zone.max:editor") {
                        // Example: lastPid 0 with peer pid 1234 gives ALIVE and stores 1234; pid
                        // 1234 again stays ALIVE; pid 1300 gives RESTART and stores 1300, and the
                        // next scan is ALIVE.
                        if (lastPid == 0 || lastPid == runningProcess.pid) {
                        } else {
                            lastPid = runningProcess.pid
                            return ProcessState.RESTART
                        }
                        lastPid = runningProcess.pid
                        return ProcessState.ALIVE
                    }
                }
                "com.zone.max:editor" -> {
                    val pName = runningProcess.processName
                    if (pName != null && pName == "com.zone.max") {
                        if (lastPid == 0 || lastPid == runningProcess.pid) {
                        } else {
                            lastPid = runningProcess.pid
                            return ProcessState.RESTART
                        }
                        lastPid = runningProcess.pid
                        return ProcessState.ALIVE
                    }
                }
                else -> {
                    throw IllegalArgumentException("currentProcessName: $processName is wrong")
                }
            }
        }
        return ProcessState.DEAD
    }


    private fun handleState(state: ProcessState) {
        // A dead peer is reported only on the third consecutive DEAD check.
        if (state == ProcessState.DEAD) {
            deadCount += 1
            // Ticks 1 and 2 of a streak return early, tick 3 reports, and ticks 4 onward return
            // again, so each streak is reported once until a non-DEAD state resets the count.
            if (deadCount != 3) {
                return
            }
        } else {
            deadCount = 0
        }

        // Events carry the peer's label, "editor" from the main process and "main" from the editor
        // process; ALIVE only resets the counter.
        when (processName) {
            "com.zone.max" -> {
                when (state) {
                    ProcessState.DEAD -> {
                        Analytics.reportEvent(
                            "process_monitor",
                            AnalyticsParams.ParamsBuilder.buildParams(
                                Pair("process_name", "editor"),
                                Pair("value", "0")
                            )
                        )
                    }
                    ProcessState.RESTART -> {
                        Analytics.reportEvent(
                            "process_monitor",
                            AnalyticsParams.ParamsBuilder.buildParams(
                                Pair("process_name", "editor"),
                                Pair("value", "1")
                            )
                        )
                    }
                    else -> {
                    }
                }
            }

            "com.zone.max:editor" -> {
                when (state) {
                    ProcessState.DEAD -> {
                        Analytics.reportEvent(
                            "process_monitor",
                            AnalyticsParams.ParamsBuilder.buildParams(
                                Pair("process_name", "main"),
                                Pair("value", "0")
                            )
                        )
                    }
                    ProcessState.RESTART -> {
                        Analytics.reportEvent(
                            "process_monitor",
                            AnalyticsParams.ParamsBuilder.buildParams(
                                Pair("process_name", "main"),
                                Pair("value", "1")
                            )
                        )
                    }
                    else -> {
                    }
                }
            }
            else -> {
                throw IllegalArgumentException("currentProcessName: $processName is wrong")
            }
        }
    }

}
