package unnamed

import android.content.Context

/**
 * Sets up the web container runtime once per process, on the first web view created. This build
 * has no Yoda runtime (no offline packages or bridge config), so set-up only records the app
 * context.
 */
class YodaHolder private constructor() {
    @Volatile
    var appContext: Context? = null
        private set

    fun needInit(): Boolean = appContext == null

    @Synchronized
    fun init(context: Context) {
        if (appContext == null) {
            appContext = context.applicationContext ?: context
        }
    }

    companion object {
        private val instance = YodaHolder()

        @JvmStatic
        fun getInstance(): YodaHolder = instance
    }
}
