/*
 * Mutable holder that pairs a completed result with an optional Throwable handler, and whose
 * toString shows only the result.
 */
package unnamed

internal class CompletedWithCancellation {
    // Completed result
    @JvmField
    var result: Any? = null

    // Optional cancellation handler
    @JvmField
    var onCancellation: ((Throwable) -> Unit)? = null

    override fun toString(): String = "CompletedWithCancellation[$result]"
}
