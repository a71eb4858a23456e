package unnamed

/** Combines the latest values of several flows. */
interface FlowHandler {
    suspend fun handle(values: Array<Any?>)
}
