package unnamed

interface SuspendingChannel<TSubject, TContext> : h9a {
    /**
     * Returns a subject of the same type it was given.
     */
    suspend fun send(subject: TSubject): TSubject
    suspend fun receive(): TSubject
    fun close()

    val context: TContext
}
