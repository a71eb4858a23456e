package unnamed

import android.content.Context

/** Export switch the editor SDK asks for; stored, off until set. */
object ExportConfig {
    private const val KEY_ENABLED = "export_config_enabled"

    fun isEnabled(): Boolean =
        AppContext.getContext().getSharedPreferences("export_config", Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, false)
}
