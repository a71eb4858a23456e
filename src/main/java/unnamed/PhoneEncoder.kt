package unnamed

import android.util.Base64

/** Phone numbers travel Base64-encoded (UTF-8, no line breaks) rather than as plain digits. */
object PhoneEncoder {
    @JvmStatic
    fun encode(phone: String?): String =
        if (phone.isNullOrEmpty()) "" else Base64.encodeToString(phone.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
}
