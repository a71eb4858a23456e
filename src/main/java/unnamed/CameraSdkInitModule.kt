/*
 * Registers an app-start module that routes the camera SDK's logging into Logger2, then
 * initializes the CameraSdk singleton with the Application; error and info logs are forwarded,
 * debug logs are dropped.
 */
package unnamed

import android.app.Application

class CameraSdkInitModule(priority: Int) : AppModule("CameraSdkKitInitModule", priority) {
    override fun init(application: Application) {
        CameraLogManager.setLogger(CameraSdkLogger())
        CameraSdk.getInstance().init(application)
    }

    class CameraSdkLogger : CameraLogListener {
        override fun e(tag: String, message: String, throwable: Throwable?) {
            Logger2.error(tag, message, throwable)
        }

        override fun i(tag: String, message: String) {
            Logger2.info(tag, message)
        }

        override fun debug(tag: String, message: String) {
        }
    }
}
