package unnamed

/**
 * collect always throws NullPointerException, emitting nothing.
 */
internal class NullFlow : Flow {
    override suspend fun collect(emitter: Emitter) {
        throw NullPointerException()
    }
}
