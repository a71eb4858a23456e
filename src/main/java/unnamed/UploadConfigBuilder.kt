package unnamed

import com.kwai.lib_badge.utils.BadgeLogger

/** Sets up the badge (red-dot) store's logging and hands back the store. */
class UploadConfigBuilder {
    private var debug = false
    private var logger: BadgeLogger.LogPrinter? = null

    fun setDebug(debug: Boolean): UploadConfigBuilder {
        this.debug = debug
        return this
    }

    fun setLogger(logger: BadgeLogger.LogPrinter): UploadConfigBuilder {
        this.logger = logger
        return this
    }

    fun build(): IdSource {
        BadgeLogger.init(debug, logger)
        return BadgeApiImpl
    }
}
