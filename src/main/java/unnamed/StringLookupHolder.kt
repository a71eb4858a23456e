package unnamed

import io.reactivex.functions.Consumer

/**
 * Error reports under the name some screens use; each hands on to [ErrorReporter].
 */
object StringLookupHolder {

    val instance: StringLookupHolder
        get() = this

    fun errorHandler(tag: String?, code: Int): Consumer<Throwable> = ErrorReporter.errorConsumer(tag, code)

    fun createErrorConsumer(tag: String?, code: Int): Consumer<Throwable> = errorHandler(tag, code)

    object StringLookup {
        @JvmStatic
        fun report(tag: String?, code: Int, throwable: Throwable?) = ErrorReporter.report(tag, code, throwable)
    }
}
