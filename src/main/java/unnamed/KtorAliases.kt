/*
 * Local names for Ktor's HTTP Headers and its client TypeInfo.
 */
package unnamed

typealias Headers = io.ktor.http.Headers
typealias ResponseType = io.ktor.client.call.TypeInfo
