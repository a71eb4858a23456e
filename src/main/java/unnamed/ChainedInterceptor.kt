/*
 * Implements kda and holds a settable, nullable array of kda implementations and a nullable o2a.
 */
package unnamed

class ChainedInterceptor : kda {
    var interceptors: Array<kda>? = null
    var terminator: o2a? = null

    override suspend fun a(emitter: lda) {
        throw NullPointerException()
    }
}
