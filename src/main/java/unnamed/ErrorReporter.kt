/*
 * Every entry point ends in one of the companion's two report overloads. These log through Logger
 * at error level under one fixed log tag, putting the caller's tag into the message with null
 * shown as empty. The nested SchedulerFactory and StringLookup objects and the companion's aliases
 * add no behaviour of their own. The consumers they build report each error with the tag and code
 * fixed when the consumer was made.
 */
package unnamed

import io.reactivex.functions.Consumer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Error reports: each goes to the log under its tag (kept exactly as given) and numeric code.
 * Every other name callers use hands on to [Companion.report].
 */
class ErrorReporter {
    companion object {
        private const val LOG_TAG = "ErrorReporter"
        /**
         * Starts false and changes only through the AtomicBoolean that getFlag returns, so all
         * holders share one value.
         */
        private val flag = AtomicBoolean(false)

        /**
         * INSTANCE, reporter and instance all refer to the companion itself, so Java callers reach
         * the same static methods through any of them.
         */
        @JvmField
        val INSTANCE: Companion = this

        @JvmField
        val reporter: Companion = this

        val instance: Companion
            get() = this

        /** Set once logging is set up (LoggerInitModule). */
        @JvmStatic
        fun getFlag(): AtomicBoolean = flag

        @JvmStatic
        fun report(tag: String?, code: Int, throwable: Throwable?) {
            // For example, tag null and code 3 log code=3 tag= with the throwable attached.
            Logger.error(LOG_TAG, "code=$code tag=${tag.orEmpty()}", throwable)
        }

        @JvmStatic
        fun report(msg: String?, tag: String?) {
            Logger.error(LOG_TAG, "tag=${tag.orEmpty()} msg=${msg.orEmpty()}")
        }

        /**
         * The tag and code are captured now, and each throwable later given to accept is reported
         * with them.
         */
        @JvmStatic
        fun errorConsumer(tag: String?, code: Int): Consumer<Throwable> = Consumer { report(tag, code, it) }

        @JvmStatic
        fun reportError(tag: String?, code: Int, throwable: Throwable?) = report(tag, code, throwable)

        @JvmStatic
        fun reportException(tag: String?, code: Int, throwable: Throwable?) = report(tag, code, throwable)

        @JvmStatic
        fun logException(tag: String?, code: Int, throwable: Throwable?) = report(tag, code, throwable)

        @JvmStatic
        fun sendStackTrace(tag: String?, code: Int, throwable: Throwable?) = report(tag, code, throwable)

        /**
         * Passes msg as the tag with code 0, so logError with x and e logs code=0 tag=x.
         */
        @JvmStatic
        fun logError(msg: String?, throwable: Throwable?) = report(msg, 0, throwable)

        @JvmStatic
        fun create(tag: String?, code: Int) = errorConsumer(tag, code)

        @JvmStatic
        fun errorHandler(tag: String?, code: Int) = errorConsumer(tag, code)

        @JvmStatic
        fun createErrorConsumer(tag: String?, code: Int) = errorConsumer(tag, code)

        @JvmStatic
        fun consumer(tag: String?, code: Int) = errorConsumer(tag, code)

        @JvmStatic
        fun createThrowableConsumer(tag: String?, code: Int) = errorConsumer(tag, code)
    }

    object SchedulerFactory {
        @JvmStatic
        fun report(tag: String?, code: Int, throwable: Throwable?) = Companion.report(tag, code, throwable)

        @JvmStatic
        fun reportError(tag: String?, code: Int, throwable: Throwable?) = Companion.report(tag, code, throwable)

        @JvmStatic
        fun errorConsumer(tag: String?, code: Int) = Companion.errorConsumer(tag, code)

        @JvmStatic
        fun create(tag: String?, code: Int) = Companion.errorConsumer(tag, code)

        @JvmStatic
        fun createErrorConsumer(tag: String?, code: Int) = Companion.errorConsumer(tag, code)

        @JvmStatic
        fun createErrorHandler(tag: String?, code: Int) = Companion.errorConsumer(tag, code)

        @JvmStatic
        fun errorHandler(tag: String?, code: Int) = Companion.errorConsumer(tag, code)

        @JvmStatic
        fun getScheduler(tag: String?, code: Int) = Companion.errorConsumer(tag, code)
    }

    object StringLookup {
        @JvmStatic
        fun logError(tag: String?, code: Int, throwable: Throwable?) = Companion.report(tag, code, throwable)
    }
}
