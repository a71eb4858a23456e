/*
 * Holds one cached response with its expiry, vary keys and body bytes, and can build a new
 * HttpResponse from them. Equality and hash use only varyKeys, so entries that differ only in
 * expiry, response or body count as equal.
 */
package unnamed

internal class CacheEntry(
    val expires: HttpTimestamp,
    val varyKeys: Map<String, String>,
    response: HttpResponse,
    val body: ByteArray
) {
    val response: HttpResponse = response
    /**
     * Built once at construction by copying the response headers into a new Headers, so later
     * reads use that snapshot.
     */
    val headers: Headers = HeadersBuilder().apply { appendAll(response.headers) }.build()

    fun rebuildResponse(): HttpResponse {
        val builder = HttpResponseBuilder(response.call.a())

        builder.add(BodyCopyInterceptor(builder, body, response))
        builder.add(HeadersCopyInterceptor(builder, response.call.c()))

        return builder.build()
    }

    override fun equals(other: Any?): Boolean {
        if (other == null || other !is CacheEntry) return false
        if (other === this) return true

        return varyKeys == other.varyKeys
    }

    override fun hashCode(): Int = varyKeys.hashCode()
}
