package unnamed

import io.reactivex.functions.Consumer

/** Error handling for editor streams; each hands on to [ErrorReporter] with its tag and code. */
object RxUtil {
    @JvmStatic
    fun handleEditorException(tag: String, code: Int): Consumer<Throwable> = ErrorReporter.errorConsumer(tag, code)

    @JvmStatic
    fun logException(tag: String, code: Int, throwable: Throwable) = ErrorReporter.report(tag, code, throwable)
}
