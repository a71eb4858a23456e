/*
 * Holds a NodeScope and an array of child ValueFlows, both lateinit, so both must be assigned
 * before they are read.
 */
package unnamed

class ChildNodes : ValueFlow {
    lateinit var scope: NodeScope
    lateinit var children: Array<ValueFlow>

    suspend override fun collect(c: Emitter) {
        throw NullPointerException()
    }
}
