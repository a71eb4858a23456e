package unnamed

import io.reactivex.functions.Consumer

/** Error handling for Rx pipelines: every name hands on to ErrorReporter under the caller's tag and code. */
object RxErrorHandler {
    fun report(tag: String?, code: Int, throwable: Throwable?) = ErrorReporter.report(tag, code, throwable)

    fun errorConsumer(tag: String?, code: Int): Consumer<Throwable> = ErrorReporter.errorConsumer(tag, code)

    fun getErrorConsumer(tag: String?, code: Int): Consumer<Throwable> = errorConsumer(tag, code)
}
