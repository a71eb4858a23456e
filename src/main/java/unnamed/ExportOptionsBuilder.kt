package unnamed

import com.kwai.video.editorsdk2.model.nano.EditorSdk2

/** Export options for a project from its export settings. */
object ExportOptionsBuilder {
    fun buildExportOptions(exportSetting: Any?, videoProject: VideoProject?): EditorSdk2.ExportOptions =
        ExportSettingsStore.createExportOptions(exportSetting, false, videoProject)

    fun shouldPreferHardwareDecoder(width: Int, height: Int): Boolean =
        ExportSettingsStore.isHardwareDecodeSupported(width, height)
}
