package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

/**
 * App configuration values by key, kept in the "app_config" preferences; objects are stored as JSON.
 */
class ConfigManager private constructor() {

    private val gson = Gson()

    private val prefs: SharedPreferences
        get() = AppContext.getContext().getSharedPreferences("app_config", Context.MODE_PRIVATE)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

    fun getInt(key: String, defaultValue: Int): Int = prefs.getInt(key, defaultValue)

    fun getString(key: String, defaultValue: String?): String? = prefs.getString(key, defaultValue)

    fun <T> getConfig(key: String, type: Class<T>, defaultValue: T?): T? {
        val json = prefs.getString(key, null) ?: return defaultValue
        return try {
            gson.fromJson(json, type) ?: defaultValue
        } catch (e: Exception) {
            defaultValue
        }
    }

    fun <T> get(key: String, type: Class<T>, defaultValue: T?): T? = getConfig(key, type, defaultValue)

    companion object {
        private val shared = ConfigManager()

        @JvmStatic
        fun getInstance(): ConfigManager = shared

        @JvmStatic
        fun get(): ConfigManager = shared
    }
}
