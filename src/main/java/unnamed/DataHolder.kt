package unnamed

/** Values an editor dialog's presenters share, by name. */
class DataHolder<T> {
    private val values = HashMap<String, T>()

    operator fun get(key: String): T? = values[key]

    operator fun set(key: String, value: T) {
        values[key] = value
    }
}
