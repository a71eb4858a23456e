package unnamed

import android.app.Application
import android.content.Context

/** The album's access to the running application. */
object AppEnv {
    @JvmStatic
    val holder = MediaCacheHolder()

    @JvmStatic
    fun getApp(): Application = AppContext.getInstance().application

    @JvmStatic
    fun getAppContext(): Context = AppContext.getContext()
}
