package unnamed

import android.content.Context

/**
 * Hot-patch state. No patch loader is built in, so patching is never enabled and contexts pass
 * through unchanged.
 */
object TinkerManager {
    fun get(): TinkerManager = this

    fun isEnabled(): Boolean = false

    fun wrapContext(context: Context): Context = context

    fun updateContext(context: Context) {
    }
}
