package unnamed

/** A running task that can be stopped. */
interface CancelableTask {
    fun cancel()
}
