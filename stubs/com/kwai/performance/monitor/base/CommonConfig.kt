// Stand-in for the vendor's performance monitor SDK (com.kwai.performance), which is not served: the app facts its monitors report with.
package com.kwai.performance.monitor.base

import android.app.Application

class CommonConfig private constructor(
    val application: Application?,
    val logger: MonitorLogger?,
    val channel: () -> String,
    val deviceId: () -> String,
    val productName: () -> String,
    val serviceName: () -> String,
    val version: () -> String
) {
    /** Where the monitors send what they measured. */
    interface MonitorLogger {
        fun logEvent(key: String, value: String)
    }

    class Builder {
        private var application: Application? = null
        private var logger: MonitorLogger? = null
        private var channel: () -> String = { "" }
        private var deviceId: () -> String = { "" }
        private var productName: () -> String = { "" }
        private var serviceName: () -> String = { "" }
        private var version: () -> String = { "" }

        fun a(application: Application): Builder = apply { this.application = application }

        fun a(logger: MonitorLogger): Builder = apply { this.logger = logger }

        fun a(channel: () -> String): Builder = apply { this.channel = channel }

        fun b(deviceId: () -> String): Builder = apply { this.deviceId = deviceId }

        fun c(productName: () -> String): Builder = apply { this.productName = productName }

        fun d(serviceName: () -> String): Builder = apply { this.serviceName = serviceName }

        fun e(version: () -> String): Builder = apply { this.version = version }

        fun a(): CommonConfig = CommonConfig(application, logger, channel, deviceId, productName, serviceName, version)
    }
}
