// Stand-in for the logger of Kwai's badge (red-dot) library, which is not served: it hands lines to the printer set by init, else to Logcat.
package com.kwai.lib_badge.utils

import android.util.Log

object BadgeLogger {

    enum class LogLevel { debug, info, warn, error }

    fun interface LogPrinter {
        fun print(level: LogLevel, tag: String, msg: String)
    }

    private var debugEnabled = false
    private var printer: LogPrinter? = null

    fun init(debug: Boolean, logPrinter: LogPrinter?) {
        debugEnabled = debug
        printer = logPrinter
    }

    fun isDebugEnabled(): Boolean = debugEnabled

    fun debug(tag: String, msg: String) = print(LogLevel.debug, tag, msg)

    fun log(tag: String, msg: String) = print(LogLevel.info, tag, msg)

    private fun print(level: LogLevel, tag: String, msg: String) {
        val target = printer
        if (target != null) {
            target.print(level, tag, msg)
            return
        }
        when (level) {
            LogLevel.debug -> Log.d(tag, msg)
            LogLevel.info -> Log.i(tag, msg)
            LogLevel.warn -> Log.w(tag, msg)
            LogLevel.error -> Log.e(tag, msg)
        }
    }
}
