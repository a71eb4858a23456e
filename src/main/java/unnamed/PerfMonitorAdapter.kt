package unnamed

import com.kwai.performance.monitor.base.CommonConfig

/** Sends what the performance monitors measured to the app's analytics. */
class PerfMonitorAdapter : CommonConfig.MonitorLogger {
    override fun logEvent(key: String, value: String) {
        Analytics.logEvent(key, null, value)
    }
}
