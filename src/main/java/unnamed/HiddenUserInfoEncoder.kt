package unnamed

import android.util.Base64
import org.json.JSONObject

/** Packs the user info hidden in an exported file: the pairs as JSON, in Base64. */
object HiddenUserInfoEncoder {
    fun encode(info: Map<String, String>?): String {
        val json = JSONObject()
        info?.forEach { (key, value) -> json.put(key, value) }
        return Base64.encodeToString(json.toString().toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
    }
}
