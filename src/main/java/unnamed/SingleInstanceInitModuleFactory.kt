/*
 * Start-up module that initializes the application's single-instance manager with the Application
 * passed in.
 */
package unnamed

import android.app.Application

class SingleInstanceInitModuleFactory(priority: Int) : AppModule("SingleInstanceInitModule", priority) {
    override fun initialize(application: Application) {
        val instanceManager = VideoEditorApplication.getInstance().getSingleManager().getInstanceManager()
        instanceManager.init(application)
    }
}
