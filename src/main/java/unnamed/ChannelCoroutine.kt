/*
 * Coroutine that owns a DuplexChannel and serves as its producing scope. Cancellation closes the
 * channel normally, while a failure closes it with the exception.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

internal open class ChannelCoroutine<E>(
    parentContext: CoroutineContext,
    channel: DuplexChannel<E>
) : ChannelBackedCoroutine<E>(parentContext, channel, true), ProducingScope<E> {
    override val isActive: Boolean get() = super.isActive

    override fun onCancelled(value: Unit) {
        _channel.close()
    }

    override fun handleException(exception: Throwable, handled: Boolean) {
        // The exception goes to the context's handler only if the channel was already closed and
        // no one else handled it.
        if (!_channel.close(exception) && !handled)
            handleCoroutineException(context, exception)
    }
}
