package unnamed

import java.util.concurrent.atomic.AtomicLong

/** Project timestamps: the current time in milliseconds, never the same value twice. */
object TimestampGenerator {
    private val last = AtomicLong(0L)

    fun next(): Long {
        while (true) {
            val previous = last.get()
            val next = maxOf(previous + 1, System.currentTimeMillis())
            if (last.compareAndSet(previous, next)) {
                return next
            }
        }
    }
}
