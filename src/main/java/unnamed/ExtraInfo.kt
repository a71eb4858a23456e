package unnamed

/** Named values handed to an editor dialog and its presenters (where it was opened from, the asset ...). */
class ExtraInfo {
    private val values = HashMap<String, Any?>()

    fun put(key: String, value: Any?): ExtraInfo {
        values[key] = value
        return this
    }

    operator fun get(key: String): Any? = values[key]

    fun getExtra(key: String): Any? = get(key)
}
