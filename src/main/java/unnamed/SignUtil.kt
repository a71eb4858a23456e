package unnamed

import okhttp3.FormBody
import okhttp3.Request
import java.security.MessageDigest
import java.security.SecureRandom

/**
 * Makes the "sign" header of an API request: a SHA-256 over the timestamp, the nonce and the
 * request's sorted parameters, so the server can tell the request was not changed on the way.
 */
object SignUtil {

    private const val NONCE_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
    private val random = SecureRandom()

    fun generateNonce(length: Int): String {
        val sb = StringBuilder(length)
        repeat(length) { sb.append(NONCE_CHARS[random.nextInt(NONCE_CHARS.length)]) }
        return sb.toString()
    }

    fun sign(timestamp: String, nonce: String): String = digest(listOf("timestamp=$timestamp", "nonce=$nonce"))

    fun sign(timestamp: String, nonce: String, formBody: FormBody): String {
        val params = (0 until formBody.size()).map { formBody.name(it) + "=" + formBody.value(it) }
        return digest(listOf("timestamp=$timestamp", "nonce=$nonce") + params)
    }

    /** Signs a request by its method, path, query and the timestamp and nonce headers it carries. */
    fun sign(request: Request): String {
        val url = request.url()
        val params = url.queryParameterNames().flatMap { name -> url.queryParameterValues(name).map { "$name=${it ?: ""}" } }
        return digest(
            listOf(
                "method=" + request.method(),
                "path=" + url.encodedPath(),
                "timestamp=" + (request.header("timestamp") ?: ""),
                "nonce=" + (request.header("nonce") ?: "")
            ) + params
        )
    }

    private fun digest(parts: List<String>): String {
        val bytes = MessageDigest.getInstance("SHA-256").digest(parts.sorted().joinToString("&").toByteArray(Charsets.UTF_8))
        return bytes.joinToString("") { "%02x".format(it) }
    }
}
