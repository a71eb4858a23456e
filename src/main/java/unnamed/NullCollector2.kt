/*
 * Emitter that throws NullPointerException on every emit, whatever the value.
 */
package unnamed

class NullCollector2 : Emitter {
    override suspend fun emit(value: Any?) {
        throw NullPointerException()
    }
}
