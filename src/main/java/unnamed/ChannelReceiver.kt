/*
 * Receiving side of a channel: suspending receive variants, a non-suspending poll, an iterator,
 * FlowTransformer accessors, a closed-for-receive flag, and cancel with an optional cause.
 */
package unnamed

import kotlinx.coroutines.channels.ChannelIterator
import java.util.concurrent.CancellationException

public interface ChannelReceiver<out E> {
    public fun onReceive(): FlowTransformer<E>

    public fun onReceiveOrNull(): FlowTransformer<E?>

    public fun iterator(): ChannelIterator<E>

    public suspend fun receiveOrNull(): E?

    public val isClosedForReceive: Boolean

    public suspend fun receive(): E

    public suspend fun receiveOrClosed(): ValueOrClosed<E>

    public fun poll(): E?

    public fun cancel(cause: CancellationException? = null)
}
