package unnamed

import io.reactivex.functions.Consumer

/** Error consumer for a stream: the error goes to [ErrorReporter] under the tag and code given. */
object RxErrorConsumer {
    @JvmStatic
    fun create(tag: String?, code: Int): Consumer<Throwable> = ErrorReporter.errorConsumer(tag, code)
}
