/*
 * Forwards errors to CrashReporter2 unless their message contains a keyword from IGNORE_KEYWORD; a
 * null message never matches, so it is reported.
 */
package unnamed

import android.content.Context

/**
 * 过滤掉获取视频长度错误
 */
class VideoDurationErrorFilter : ErrorHandler {
    override fun handle(throwable: Throwable) {
        for (keyword in IGNORE_KEYWORD) {
            if (throwable.message?.contains(keyword) == true) {
                return
            }
        }
        CrashReporter2.report(throwable)
    }

    override fun handle(throwable: Throwable, context: Context) {
        // The context is not used.
        handle(throwable)
    }

    companion object {
        private val IGNORE_KEYWORD = listOf("getVideoDuration")
    }
}
