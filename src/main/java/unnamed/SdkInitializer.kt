package unnamed

import android.app.Application
import android.content.Context

/** Keeps the application context for the account and plugin code that starts before the UI. */
object SdkInitializer {
    lateinit var context: Context
        private set

    fun initialize(application: Application) {
        context = application.applicationContext ?: application
    }
}
