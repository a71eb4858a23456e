package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.kwai.yoda.model.offline.OfflinePackageInfoModel

/**
 * App configuration values by key, kept in the "app_config" preferences; objects are stored as JSON.
 * Its two requests for the web container's hybrid config and offline packages stand in for the Yoda
 * config service, which is not served: each fails, and the listeners hear that.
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

    private val configUpdateListeners = ArrayList<ConfigUpdateListener>()

    /** [listener] hears each answer to a request for the web container's (Yoda's) hybrid config. */
    fun addConfigUpdateListener(listener: ConfigUpdateListener) {
        configUpdateListeners.add(listener)
    }

    /** No hybrid config service answers here, so each request fails. */
    fun requestAppConfig(url: String?) {
        configUpdateListeners.toList().forEach { it.onConfigFailed(ConfigRequestError("no hybrid config service")) }
    }

    fun requestOfflinePackages(hyIds: List<String>?) {
        configUpdateListeners.toList().forEach { it.onConfigFailed(ConfigRequestError("no offline package service")) }
    }

    fun updateOfflinePackage(packageInfo: OfflinePackageInfoModel, callback: Any?) {
    }

    companion object {
        private val shared = ConfigManager()

        @JvmStatic
        fun getInstance(): ConfigManager = shared

        @JvmStatic
        fun get(): ConfigManager = shared
    }
}
