package unnamed

/**
 * A [Dispatcher] that also implements [Delay].
 */
public sealed class DelayedDispatcher : Dispatcher(), Delay
