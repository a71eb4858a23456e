/*
 * Pairs a response object with its expected ResponseType; data-class equality compares both
 * fields.
 */
package unnamed

data class HttpResponseContainer(
    val expectedType: ResponseType,
    val response: Any
)
