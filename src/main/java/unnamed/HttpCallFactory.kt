/*
 * Creates an HttpClientCall for client, passes it DefaultHttpRequest and DefaultHttpResponse built
 * from the data, and makes one more call with the body only when it isn't a ByteReadChannel.
 */
package unnamed

import io.ktor.client.HttpClient
import io.ktor.client.call.HttpClientCall
import io.ktor.utils.io.ByteReadChannel

fun create(
    client: HttpClient,
    requestData: HttpRequestData,
    responseData: HttpResponseData
): HttpClientCall {
    val call = HttpClientCall(client)
    call.a(DefaultHttpRequest(call, requestData))
    call.a(DefaultHttpResponse(call, responseData))

    if (responseData.body !is ByteReadChannel) {
        call.D().a(HttpClientCall.f.a(), responseData.body)
    }

    return call
}
