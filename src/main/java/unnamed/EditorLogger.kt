package unnamed

/** Editor log lines under the "EditorActivity" tag unless one is given. */
object EditorLogger {
    private const val TAG = "EditorActivity"

    @JvmStatic
    fun log(tag: String, message: String) = Logger.info(tag, message)

    @JvmStatic
    fun logMessage(message: String) = log(TAG, message)

    @JvmStatic
    fun error(tag: String, throwable: Throwable) = Logger.error(tag, throwable.message, throwable)
}
