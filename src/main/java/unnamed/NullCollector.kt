package unnamed

/**
 * collect always throws NullPointerException and never touches the emitter.
 */
internal class NullCollector : Flow {
    override suspend fun collect(emitter: Emitter) {
        throw NullPointerException()
    }
}
