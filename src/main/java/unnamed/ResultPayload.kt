package unnamed

/** A server reply body that carries the server's result code. */
interface ResultPayload {
    val resultCode: Int
}
