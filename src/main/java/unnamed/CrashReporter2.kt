/*
 * Hands caught throwables to ErrorReporter.logError with no message; logException makes the same
 * call.
 */
package unnamed

object CrashReporter2 {

    val instance: CrashReporter2
        get() = this

    @JvmStatic
    fun report(throwable: Throwable?) = ErrorReporter.logError(null, throwable)

    @JvmStatic
    fun logException(throwable: Throwable?) = report(throwable)
}
