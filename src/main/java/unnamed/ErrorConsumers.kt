/*
 * Builds RxJava error consumers that log each failure through ErrorReporter.
 */
package unnamed

import io.reactivex.functions.Consumer

object ErrorConsumers {
    @JvmStatic
    fun create(tag: String?, code: Int): Consumer<Throwable> = ErrorReporter.errorConsumer(tag, code)
}
