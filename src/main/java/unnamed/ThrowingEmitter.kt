package unnamed

/**
 * Every emit throws NullPointerException, so it never returns a value.
 */
internal class ThrowingEmitter : ValueCollector {
    override suspend fun emit(value: Any?): Any? {
        throw NullPointerException()
    }
}
