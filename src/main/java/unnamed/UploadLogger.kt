package unnamed

import android.app.Application

/** Log lines for the upload side. There is no log upload service, so [upload] always fails. */
object UploadLogger {
    const val ERROR_NO_SERVICE = -1

    var config: LogConfig? = null
        private set

    @JvmStatic
    fun init(application: Application, config: LogConfig) {
        this.config = config
    }

    @JvmStatic
    fun d(tag: String?, msg: Any?) = Logger.debug(tag, msg)

    @JvmStatic
    fun i(tag: String?, msg: Any?) = Logger.info(tag, msg)

    @JvmStatic
    fun e(tag: String?, msg: Any?) = Logger.error(tag, msg)

    @JvmStatic
    fun upload(extraInfo: String?, callback: UploadCallback?) {
        Logger.info("UploadLogger", "log upload requested, no upload service")
        callback?.onFailure(ERROR_NO_SERVICE, "no log upload service")
    }
}
