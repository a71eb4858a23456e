/*
 * A process-wide singleton stores the application context the first time init runs and at that
 * moment configures the Yoda runtime with a bridge config carrying the device model. Later init
 * calls change nothing, and needInit reports whether this has happened yet.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.os.Build
import com.kwai.yoda.BridgeInitConfig
import com.kwai.yoda.Yoda
import com.kwai.yoda.YodaInitConfig

/**
 * Sets up the web container runtime (Yoda) once per process, on the first web view created.
 */
class YodaHolder private constructor() {
    /**
     * Volatile so that needInit, which reads it without the lock, sees the value written inside
     * init.
     */
    @Volatile
    var appContext: Context? = null
        private set

    fun needInit(): Boolean = appContext == null

    @Synchronized
    fun init(context: Context) {
        // Checked again inside the lock, so two threads that both passed needInit still initialize
        // only once.
        if (appContext == null) {
            appContext = context.applicationContext ?: context
            val application = appContext as Application
            Yoda.get().initConfig(application, YodaInitConfig(BridgeInitConfig.Builder(application).apply { deviceName = Build.MODEL }))
        }
    }

    companion object {
        private val instance = YodaHolder()

        @JvmStatic
        fun getInstance(): YodaHolder = instance
    }
}
