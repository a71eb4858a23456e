package unnamed

import org.json.JSONObject

/**
 * Switches the server host from the debug screens and tells pages which one is in use. The
 * choice is kept as a JSON text {"type": ..., "host": ...}; type 2 is the production host.
 */
class ServerHostSwitcher private constructor() {
    private val prefs by lazy { PreferenceStore(AppContext.getContext()) }

    fun getEnvConfig(): String {
        val saved = prefs.getString(KEY_ENV_CONFIG, "")
        if (!saved.isNullOrEmpty()) {
            return saved
        }
        return JSONObject().put("type", TYPE_RELEASE).put("host", RetrofitManager.getCurrentHost() ?: "").toString()
    }

    fun saveHost(type: Int, url: String) {
        prefs.putString(KEY_ENV_CONFIG, JSONObject().put("type", type).put("host", url).toString())
        RetrofitManager.setHost(url)
    }

    companion object {
        private const val KEY_ENV_CONFIG = "debug_env_config"
        private const val TYPE_RELEASE = 2

        @JvmField
        val instance = ServerHostSwitcher()

        @JvmStatic
        fun switchHost(type: Int, url: String) = instance.saveHost(type, url)
    }
}
