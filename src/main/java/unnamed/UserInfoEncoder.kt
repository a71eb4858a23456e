package unnamed

import android.util.Base64
import com.google.gson.Gson

object UserInfoEncoder {
    /** [info] as JSON, given as Base64 of its UTF-8 bytes on one line. */
    @JvmStatic
    fun encode(info: Map<String, String>): String =
        Base64.encodeToString(Gson().toJson(info).toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
}
