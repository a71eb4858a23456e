package unnamed

/** Debug logging, message first and tag second. */
object DebugLog {
    @JvmStatic
    fun e(message: String, tag: String) {
        Logger.error(tag, message)
    }
}
