package unnamed

import android.app.Application
import io.reactivex.schedulers.Schedulers
import java.io.File

/** Log lines for the upload side, and the upload of the app's log folder. */
object UploadLogger {
    const val UPLOAD_PATH = "log/upload"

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

    /** Zips the log folder off the calling thread and posts it to the server's [UPLOAD_PATH], as a project is posted. */
    @JvmStatic
    fun upload(extraInfo: String?, callback: UploadCallback?) {
        Schedulers.io().scheduleDirect {
            val zip = ProjectUploader.zipTo("log_") { ProjectUploader.addFolder(it, File(config?.path ?: EditorResManager.getLogPath())) }
            ProjectUploader.post(UPLOAD_PATH, "extraInfo" to extraInfo.orEmpty(), zip, callback)
        }
    }
}
