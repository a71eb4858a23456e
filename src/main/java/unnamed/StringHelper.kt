package unnamed

import android.text.TextUtils
import com.google.gson.JsonElement
import com.google.gson.JsonParser

object StringHelper {
    @JvmStatic
    fun isEmpty(text: String?): Boolean = TextUtils.isEmpty(text)

    /** The parsed JSON, or null (logged) when the text is not JSON. */
    @JvmStatic
    fun parseJson(json: String?): JsonElement? {
        if (json.isNullOrEmpty()) return null
        return try {
            JsonParser.parseString(json)
        } catch (e: RuntimeException) {
            Logger.warn("StringHelper", "not JSON: $e")
            null
        }
    }
}
