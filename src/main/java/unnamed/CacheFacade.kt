/*
 * Exposes static entry points that pass setup, cache creation and limited-cache creation straight
 * to AppEnv.holder, with a default LimitOption built from LimitOption.create().
 */
package unnamed

import android.app.Application
import android.content.Context

object CacheFacade {

    @JvmStatic
    fun init(application: Application, configuration: CacheConfiguration) {
        AppEnv.holder.init(application, configuration)
    }

    @JvmStatic
    fun createCache(context: Context, options: CacheOptions): AlbumCallbacks {
        return AppEnv.holder.createCache(options)
    }

    @JvmStatic
    fun createLimitedCache(limitOption: LimitOption = LimitOption.create().build()): MediaSource {
        return AppEnv.holder.createLimitedCache(limitOption)
    }
}
