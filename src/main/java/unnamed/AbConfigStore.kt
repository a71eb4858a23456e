/*
 * Stores A/B values as JSON text under their experiment key in private shared preferences, and
 * reads them all back as AbConfig objects.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.JsonParser

/** A/B values by experiment key, kept as JSON text in the "ab_config" preferences. */
class AbConfigStore private constructor() {

    private val prefs: SharedPreferences
        get() = AppContext.getContext().getSharedPreferences("ab_config", Context.MODE_PRIVATE)

    fun update(key: String, config: AbConfig) {
        // A null value stores null, which SharedPreferences treats as removing the key; apply()
        // writes in the background.
        prefs.edit().putString(key, config.value?.toString()).apply()
    }

    /**
     * Entries that are not strings, or that fail to parse as JSON, are dropped.
     */
    fun getAll(): Map<String, AbConfig> = prefs.all.mapNotNull { (key, json) ->
        val element = try {
            JsonParser().parse(json as? String ?: return@mapNotNull null)
        } catch (e: Exception) {
            return@mapNotNull null
        }
        key to AbConfig(element)
    }.toMap()

    companion object {
        private val shared = AbConfigStore()

        @JvmStatic
        fun getInstance(): AbConfigStore = shared
    }
}
