package unnamed

import org.json.JSONObject

object StringUtilKt {
    /** A flat JSON object as a map of strings; empty when [json] is not one. */
    @JvmStatic
    fun jsonStrToMap(json: String?): Map<String, String> {
        if (json.isNullOrEmpty()) {
            return emptyMap()
        }
        return try {
            val obj = JSONObject(json)
            obj.keys().asSequence().associateWith { obj.optString(it) }
        } catch (e: org.json.JSONException) {
            emptyMap()
        }
    }
}
