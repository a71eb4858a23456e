// Stand-in for the vendor's start-up monitor SDK (com.kwai.performance), which is not served: the config its builder makes.
package com.kwai.performance.fluency.startup.monitor

import android.app.Activity

class StartupMonitorConfig private constructor(
    val enabled: Boolean,
    val isHomeActivity: (Activity) -> Boolean,
    val isLaunchActivity: (Activity) -> Boolean,
    val launchSource: (Activity) -> String?,
    private val ignoredThrowable: (Thread, Throwable) -> Boolean
) {
    /** Tells which uncaught throwables the crash tracker ignores. */
    fun d(): (Thread, Throwable) -> Boolean = ignoredThrowable

    class Builder {
        private var enabled = false
        private var isHomeActivity: (Activity) -> Boolean = { false }
        private var isLaunchActivity: (Activity) -> Boolean = { false }
        private var launchSource: (Activity) -> String? = { null }

        fun a(enabled: Boolean): Builder = apply { this.enabled = enabled }

        fun a(isHomeActivity: (Activity) -> Boolean): Builder = apply { this.isHomeActivity = isHomeActivity }

        fun b(isLaunchActivity: (Activity) -> Boolean): Builder = apply { this.isLaunchActivity = isLaunchActivity }

        fun c(launchSource: (Activity) -> String?): Builder = apply { this.launchSource = launchSource }

        fun a(): StartupMonitorConfig =
            StartupMonitorConfig(enabled, isHomeActivity, isLaunchActivity, launchSource) { _, _ -> false }
    }
}
