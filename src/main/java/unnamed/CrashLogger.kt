package unnamed

/** Leaves a line in the log that a crash report carries with it. */
object CrashLogger {
    fun log(message: String, tag: String) {
        Logger.error(tag, message)
    }
}
