/*
 * Holds a request's method and version and passes the headers and builder to HttpMessageBase.
 */
package unnamed

internal class HttpRequestHead(
    val method: HttpVerb,
    uri: CharSequence,
    val version: CharSequence,
    headers: RequestHeaderMap,
    builder: MessageCharBuilder
) :
    HttpMessageBase(headers, builder)
