/*
 * ValueFlow whose collect returns at once and emits nothing to the collector.
 */
package unnamed

class EmptyNode : ValueFlow {
    suspend override fun collect(c: Emitter) {
    }
}
