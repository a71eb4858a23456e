package unnamed

import org.json.JSONObject

/** Reads one value of the A/B experiment parameters (a JSON object); "" when it is absent. */
object ExperimentGroupHelper {
    @JvmStatic
    fun getValue(params: String?, key: String): String {
        if (params.isNullOrEmpty()) {
            return ""
        }
        return try {
            JSONObject(params).optString(key, "")
        } catch (e: org.json.JSONException) {
            ""
        }
    }
}
