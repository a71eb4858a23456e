/*
 * PlatformImplementations subclass that attaches the exception to cause as suppressed.
 */
package unnamed

open class ThrowableSuppressionStrategy : PlatformImplementations() {
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }
}
