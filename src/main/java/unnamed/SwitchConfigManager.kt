package unnamed

import android.content.Context

/** Feature switches; they live with the app configuration values of [ConfigManager]. */
class SwitchConfigManager private constructor() {
    fun getBoolean(key: String, defaultValue: Boolean): Boolean = ConfigManager.getInstance().getBoolean(key, defaultValue)

    val all: Map<String, *>
        get() = AppContext.getContext().getSharedPreferences("app_config", Context.MODE_PRIVATE).all

    companion object {
        private val shared = SwitchConfigManager()

        @JvmStatic
        fun getInstance(): SwitchConfigManager = shared
    }
}
