@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package unnamed

/**
 * A [Dispatcher] that also implements [Delay].
 */
public sealed class DelayedDispatcher : Dispatcher(), Delay
