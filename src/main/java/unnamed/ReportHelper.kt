/*
 * Passes params and viewModel unchanged to EditorReportHelper.appendEditorParams and returns its
 * result.
 */
package unnamed

import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel

object ReportHelper {
    fun addCommonParams(params: MutableMap<String, String>, viewModel: EditorActivityViewModel) =
        EditorReportHelper.appendEditorParams(params, viewModel)
}
