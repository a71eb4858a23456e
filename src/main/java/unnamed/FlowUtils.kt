/*
 * Moves a ValueFlow to another coroutine context. A context that holds a job is rejected, an empty
 * context returns the flow unchanged, a ChannelFlow goes through its update method, and any other
 * flow is wrapped in ContextFlow.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.flow.internal.ChannelFlow

fun <T> flowOnContext(downstream: ValueFlow<T>, newContext: CoroutineContext): ValueFlow<T> {
    checkContextHasNoJob(newContext)
    return if (newContext == EmptyCoroutineContext) downstream else when (downstream) {
        is ChannelFlow -> downstream.update(newContext)
        else -> ContextFlow(downstream, newContext)
    }
}

fun checkContextHasNoJob(context: CoroutineContext) {
    require(context[CoroutineJob] == null) { "Flow context cannot contain job in it. Had $context" }
}
