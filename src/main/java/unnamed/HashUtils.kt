package unnamed

import java.security.MessageDigest

object HashUtils {
    /** The MD5 of [text]'s UTF-8 bytes, in lower-case hex. */
    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
