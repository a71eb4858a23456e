/*
 * An Emitter whose emit throws NullPointerException for every value.
 */
package unnamed

internal class ThrowingEmitter : Emitter {
    override suspend fun emit(value: Any?) {
        throw NullPointerException()
    }
}
