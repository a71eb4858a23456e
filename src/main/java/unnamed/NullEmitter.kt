package unnamed

/**
 * emit always throws NullPointerException and drops the value.
 */
internal class NullEmitter : Emitter {
    override suspend fun emit(value: Any?) {
        throw NullPointerException()
    }
}
