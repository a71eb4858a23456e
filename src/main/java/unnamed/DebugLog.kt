package unnamed

/** Debug logging, message first and tag second. */
object DebugLog {
    @JvmField
    val logger = DebugLogger("DebugLog")

    @JvmStatic
    fun e(message: String, tag: String) {
        Logger.error(tag, message)
    }
}

/** Writes debug messages and caught exceptions under one tag. */
class DebugLogger(private val tag: String) {
    fun log(message: String) = Logger.debug(tag, message)

    fun log(e: Throwable) = Logger.error(tag, e.message, e)
}
