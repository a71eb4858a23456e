package unnamed

import com.kwai.video.editorsdk2.model.nano.EditorSdk2

/** Reports an export task's error with the exported project's facts. */
object ExportErrorReporter {
    fun report(error: EditorSdk2.EditorSdkError?, info: ExportEventInfo, retried: Boolean, tag: String) {
        ErrorReporter.report("export error $error ${info.toParams()} retried=$retried", tag)
    }
}
