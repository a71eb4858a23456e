/*
 * Runs once at module init: serializes an empty AegonConfig to JSON with Gson, passes it with an
 * "Aegon" folder under the external cache directory to Aegon calls, then initializes
 * AwesomeCacheInitConfig.
 */
package unnamed

import android.app.Application
import com.google.gson.Gson
import com.kuaishou.aegon.Aegon
import com.kwai.video.cache.AwesomeCacheInitConfig
import java.io.File

class AegonInitModule(priority: Int) :
    AppModule("HodorAegonInitModule", priority) {
    override fun init(application: Application?) {
        super.init(application)
        // AegonConfig has no fields, so Gson produces the JSON text "{}".
        val config = Gson().toJson(
            AegonConfig()
        )

        Aegon.a(
            application,
            config,
            application?.externalCacheDir?.absolutePath + File.separator + "Aegon",
            null
        )

        Aegon.b(true)
        AwesomeCacheInitConfig.init(application)
        Aegon.a()
    }

    class AegonConfig {

    }
}
