/*
 * Keeps the one Builder that init receives. options stays null until init runs, and a later init
 * replaces the stored builder. A Builder can only be made through Builder.create, because its
 * constructor is private. Its defaults are enabled, one task at a time, no retries, and no
 * directory or listener. Each setter returns the same builder so calls can be chained.
 */
package unnamed

import android.app.Application

/** The options downloads run with, set once at start. */
object DownloadOption {
    var options: Builder? = null
        private set

    fun init(builder: Builder) {
        options = builder
    }

    class Builder private constructor(val application: Application) {
        private var enabled = true
        private var maxTaskCount = 1
        private var retryCount = 0
        private var downloadDir: String? = null
        private var listener: DownloadConfigListener? = null

        fun setEnabled(enabled: Boolean) = apply { this.enabled = enabled }

        fun setMaxTaskCount(count: Int) = apply { maxTaskCount = count }

        fun setRetryCount(count: Int) = apply { retryCount = count }

        fun setDownloadDir(dir: String) = apply { downloadDir = dir }

        fun setListener(listener: DownloadConfigListener) = apply { this.listener = listener }

        companion object {
            fun create(application: Application): Builder = Builder(application)
        }
    }
}
