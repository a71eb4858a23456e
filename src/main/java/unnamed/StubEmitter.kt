/*
 * Emitter implementation whose suspending emit takes any nullable value.
 */
package unnamed

class StubEmitter : Emitter {
    override suspend fun emit(value: Any?) {
        throw NullPointerException()
    }
}
