package unnamed

import android.content.Context

/**
 * The splash ad SDK's start-up work, run shortly after it is set up (prefetching splash
 * material). This build has no ad SDK, so there is nothing to fetch.
 */
object AppInitializer {
    @JvmStatic
    fun init(context: Context) {
    }
}
