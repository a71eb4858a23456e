/*
 * Short names for three kotlinx.coroutines types used across the code.
 */
package unnamed

typealias JobKey = kotlinx.coroutines.Job
typealias Dispatcher = kotlinx.coroutines.CoroutineDispatcher
@OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
typealias Delay = kotlinx.coroutines.Delay
