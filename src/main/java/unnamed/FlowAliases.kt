/*
 * Short names for untyped coroutine flows and their collectors.
 */
package unnamed

typealias Flow = kotlinx.coroutines.flow.Flow<Any?>
typealias ValueFlow = kotlinx.coroutines.flow.Flow<Any?>
typealias Emitter = kotlinx.coroutines.flow.FlowCollector<Any?>
