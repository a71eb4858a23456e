package unnamed

import io.ktor.client.call.HttpClientCall
import io.ktor.utils.io.ByteReadChannel

/**
 * toString reads only the request URL and status. It never touches content, so printing a response
 * leaves the body channel unread.
 */
public abstract class HttpResponse : HeadersProvider, HttpMessage {

    /**
     * Origin [HttpClientCall].
     */
    public abstract val call: HttpClientCall

    /**
     * Response status code.
     */
    public abstract val status: HttpStatusCode

    /**
     * Time when request was made.
     */
    public abstract val requestTime: HttpTimestamp

    /**
     * Time when response was received.
     */
    public abstract val responseTime: HttpTimestamp

    /**
     * Response version.
     */
    public abstract val version: HttpProtocolVersion

    /**
     * Raw content of the message.
     */
    public abstract val content: ByteReadChannel

    /**
     * Returns a dump of the response state.
     */
    override fun toString(): String = "HttpResponse[${request.url}, $status]"
}
