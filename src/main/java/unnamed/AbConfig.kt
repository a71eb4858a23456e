package unnamed

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive

/** One A/B experiment value, kept as JSON. */
class AbConfig(var value: JsonElement?) {

    /** A JSON string or number reads as its text; objects and arrays as their JSON. */
    fun getStringValue(defaultValue: String?): String? {
        val v = value ?: return defaultValue
        if (v.isJsonNull) return defaultValue
        return if (v.isJsonPrimitive) v.asString else v.toString()
    }

    fun setValue(newValue: Any) {
        value = when (newValue) {
            is Boolean -> JsonPrimitive(newValue)
            is Number -> JsonPrimitive(newValue)
            else -> JsonPrimitive(newValue.toString())
        }
    }
}
