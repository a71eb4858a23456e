/*
 * Response that returns its own call and body channel and forwards the other overridden members to
 * origin. The coroutine context is read from origin once, at construction, and then kept.
 */
package unnamed

import io.ktor.client.call.HttpClientCall
import io.ktor.utils.io.ByteReadChannel
import kotlin.coroutines.CoroutineContext

internal class HttpResponseWrapper(
    private val call: HttpClientCall,
    private val content: ByteReadChannel,
    private val origin: yb9
) : yb9() {
    private val context: CoroutineContext = origin.f()

    override fun a(): HttpClientCall = call

    override fun c(): ByteReadChannel = content

    override fun d(): wh9 = origin.d()

    override fun f(): CoroutineContext = context

    override fun g(): wh9 = origin.g()

    override val headers: uc9
        get() = origin.headers

    override fun h(): ed9 = origin.h()

    override fun j(): dd9 = origin.j()
}
