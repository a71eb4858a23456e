package unnamed

/**
 * Told when a progress view reaches its maximum.
 */
interface ProgressCallback {
    fun onFinished()
}
