/*
 * Sets up file logging at app start: builds a LogConfig under the editor's log path, initializes
 * UploadLogger with it, points Logger at the same path, then sets the ErrorReporter flag.
 */
package unnamed

import android.app.Application

class LoggerInitModule(priority: Int) : AppModule("LoggerInitModule", priority) {

  override fun init(application: Application) {
    super.init(application)
    // 打印logger内容开关
    val logConfig = LogConfig(12.toString(),
            "ClipStudio",
            "clipstudio.api",
            EditorResManager.getLogPath()).apply {
      maxFileCount = 60
      isConsoleEnabled = false
      level = 7
    }
    UploadLogger.init(application, logConfig)

    Logger.setFilePath(logConfig.path)

    ErrorReporter.getFlag().set(true)
  }
}
