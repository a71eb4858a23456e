package unnamed

import android.content.Context
import com.kwai.video.editorsdk2.model.nano.EditorSdk2

/**
 * Export switches: the finish-event type, the record of failed exports, and the encode/decode
 * choices applied to a task's options.
 */
object ExportConfigHelper {
    private const val PREFS = "export_config"
    private const val KEY_FAILED_COUNT = "failed_count"
    private const val KEY_LAST_ERROR_CODE = "last_error_code"

    fun useNewFinishType(): Boolean = ConfigManager.getInstance().getBoolean("export_new_finish_type", false)

    /** Counts the failure; a failure worth keeping (writeDb) also records its SDK error code. */
    fun onExportFailed(errorCode: Int, writeDb: Boolean) {
        val prefs = AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val editor = prefs.edit().putInt(KEY_FAILED_COUNT, prefs.getInt(KEY_FAILED_COUNT, 0) + 1)
        if (writeDb) {
            editor.putInt(KEY_LAST_ERROR_CODE, errorCode)
        }
        editor.apply()
    }

    /** The smallest-file quality mode drops the audio bitrate; optimized exports encode in hardware. */
    fun applyEncodeConfig(options: EditorSdk2.ExportOptions, store: ExportSettingsStore) {
        if (!ExportSettingsStore.isBestQuality()) {
            options.audioBitrate = minOf(options.audioBitrate, SMALL_AUDIO_BITRATE)
        }
        if (EncodeDecodeParamConfig.optimizationEnabled) {
            options.videoEncoderType = HARDWARE_ENCODER
        }
    }

    /** Optimized exports decode in hardware where the size allows it. */
    fun applyDecodeConfig(options: EditorSdk2.ExportOptions, store: ExportSettingsStore) {
        if (EncodeDecodeParamConfig.optimizationEnabled
            && ExportSettingsStore.isHardwareDecodeSupported(options.width, options.height)) {
            options.preferHardwareDecoder = true
        }
    }

    private const val SMALL_AUDIO_BITRATE = 128000L
    private const val HARDWARE_ENCODER = 1
}
