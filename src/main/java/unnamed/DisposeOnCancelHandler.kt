/*
 * Both invoke and onCancel end in handle.dispose(), and the throwable is ignored; nothing stops a
 * second call from disposing again.
 */
package unnamed

// Disposes the handle once cancellation happens
internal class DisposeOnCancelHandler constructor(
        val handle: DisposableHandle
) : CancelHandler() {
    override fun onCancel(t: Throwable?) {
        handle.dispose()
    }

    override fun invoke(t: Throwable?) {
        onCancel(t)
    }

    override fun toString(): String = "DisposeOnCancel[$handle]"
}
