/*
 * Forwards to ErrorReporter's companion. report with only a throwable goes through logError, so it
 * logs under an empty tag with code 0.
 */
package unnamed

import io.reactivex.functions.Consumer

object ExceptionReporter {

    @JvmStatic
    fun report(tag: String?, code: Int, throwable: Throwable?) = ErrorReporter.report(tag, code, throwable)

    @JvmStatic
    fun report(msg: String?, tag: String?) = ErrorReporter.report(msg, tag)

    @JvmStatic
    fun report(throwable: Throwable?) = ErrorReporter.logError(null, throwable)

    @JvmStatic
    fun errorConsumer(tag: String?, code: Int): Consumer<Throwable> = ErrorReporter.errorConsumer(tag, code)
}
