/*
 * Declares a coroutine scope that sends and receives TSubject values, can be closed, and carries a
 * TContext.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

interface SuspendingChannel<TSubject, TContext> : CoroutineScope {
    suspend fun send(subject: TSubject): TSubject
    suspend fun receive(): TSubject
    fun close()

    val context: TContext
}
