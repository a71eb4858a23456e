package unnamed

/** The album's log lines, message first and tag second. */
object LogWriter {
    @JvmStatic
    fun write(message: String, tag: String) = Logger.info(tag, message)
}
