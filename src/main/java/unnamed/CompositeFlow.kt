/*
 * Holds flows and a handler assigned after construction; collect always throws
 * NullPointerException.
 */
package unnamed

internal class CompositeFlow : Flow {
    lateinit var flows: Array<out Flow>
    lateinit var handler: FlowHandler

    override suspend fun collect(emitter: Emitter) {
        throw NullPointerException()
    }
}
