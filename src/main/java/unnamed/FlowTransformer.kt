/*
 * Declares one generic method that collects with a collector and a suspending Q-to-R block.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

interface FlowTransformer<Q> {
    fun <R> collect(collector: FlowCollector<in R>, block: suspend (Q) -> R)
}
