/*
 * Adapts HttpResponseData into an HttpResponse bound to its call, copying each field once at
 * construction.
 */
package unnamed

import io.ktor.client.call.HttpClientCall
import io.ktor.utils.io.ByteReadChannel
import kotlin.coroutines.CoroutineContext

/**
 * A client's response.
 * @property call: [HttpClientCall] request call
 */
class ClientResponse(
    override val call: HttpClientCall,
    responseData: HttpResponseData
) : HttpResponse() {
    override val callContext: CoroutineContext = responseData.callContext
    override val status: HttpStatusCode = responseData.status
    override val version: HttpProtocolVersion = responseData.version
    override val requestTime: GMTDate = responseData.requestTime
    override val responseTime: GMTDate = responseData.responseTime
    /**
     * A body that is not a ByteReadChannel becomes an empty channel, so readers see zero bytes
     * instead of a cast failure.
     */
    override val content: ByteReadChannel = (responseData.body as? ByteReadChannel) ?: ByteReadChannel.Empty
    override val headers: Headers = responseData.headers
}
