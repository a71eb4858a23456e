/*
 * Resumes the wrapped continuation with that continuation's own thread context installed. The
 * result is recovered from the raw value first, and the previous thread state is saved for
 * restoring.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

internal class ContextPreservingContinuation<in T>(
    context: CoroutineContext,
    continuation: Continuation<T>
) : ScopedCoroutine<T>(context, continuation) {
    override fun resumeInContext(value: Any?) {
        val result = recoverResult(value, continuation)
        val context = continuation.context
        val old = updateThreadContext(context, null)
        try {
            continuation.resumeWith(result)
        } finally {
            restoreThreadContext(context, old)
        }
    }
}
