package unnamed

import com.google.gson.Gson

/** Turns a codec benchmark result into JSON and keeps the latest one. */
object BenchMarkHelper {
    const val KEY_RESULT = "sp_key_bench_mark_result"

    fun toJson(result: Any?): String = Gson().toJson(result)

    fun saveResult(json: String) = PreferenceStore.getInstance().putString(KEY_RESULT, json)

    fun getResult(): String? = PreferenceStore.getInstance().getString(KEY_RESULT, null)
}
