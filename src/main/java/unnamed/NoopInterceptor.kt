/*
 * Implements kda with a suspend a override that takes an lda emitter.
 */
package unnamed

class NoopInterceptor : kda {
    override suspend fun a(emitter: lda) {
        throw NullPointerException()
    }
}
