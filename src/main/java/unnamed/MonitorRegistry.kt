package unnamed

import com.kwai.performance.fluency.startup.monitor.StartupMonitor
import com.kwai.performance.fluency.startup.monitor.StartupMonitorConfig
import com.kwai.performance.monitor.base.CommonConfig

/** The performance monitors of this process, each made from the config added for it. */
object MonitorRegistry {
    var commonConfig: CommonConfig? = null
        private set
    private val monitors = HashMap<Class<*>, Any>()

    fun initCommonConfig(config: CommonConfig) {
        commonConfig = config
    }

    fun addMonitorConfig(config: StartupMonitorConfig) {
        monitors[StartupMonitor::class.java] = StartupMonitor(config)
    }

    fun <T : Any> getMonitor(type: Class<T>): T =
        type.cast(monitors[type] ?: throw IllegalStateException("no config added for ${type.simpleName}"))!!

    fun <T : Any> findMonitor(type: Class<T>): T? = monitors[type]?.let { type.cast(it) }
}
