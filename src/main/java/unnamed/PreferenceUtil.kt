/*
 * Removes a key from the shared PreferenceStore instance, callable statically from Java.
 */
package unnamed

object PreferenceUtil {
    @JvmStatic
    fun remove(key: String) = PreferenceStore.getInstance().remove(key)
}
