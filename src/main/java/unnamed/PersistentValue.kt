package unnamed

/** One value kept in the app's preferences under [key]. */
class PersistentValue<T>(private val key: String) {
    fun set(value: T) {
        PreferenceStore.getInstance().putString(key, value.toString())
    }

    fun clear() {
        PreferenceStore.getInstance().remove(key)
    }
}
