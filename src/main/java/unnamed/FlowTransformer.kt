package unnamed

import kotlinx.coroutines.flow.FlowCollector as ija

interface FlowTransformer<Q> {
    /**
     * block turns a Q into an R; collector takes R or a supertype.
     */
    fun <R> collect(collector: ija<in R>, block: suspend (Q) -> R)
}
