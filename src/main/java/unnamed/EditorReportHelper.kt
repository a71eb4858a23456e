/*
 * getCommonParams returns a new map on each call, filled by appendEditorParams, which can also add
 * the same two keys to a caller's map.
 */
package unnamed

import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel

/** The parameters every editor event carries: the editor's current mode and bottom tab. */
object EditorReportHelper {
    @JvmStatic
    fun getCommonParams(viewModel: EditorActivityViewModel): HashMap<String, String> {
        val params = HashMap<String, String>()
        appendEditorParams(params, viewModel)
        return params
    }

    @JvmStatic
    fun appendEditorParams(params: MutableMap<String, String>, viewModel: EditorActivityViewModel) {
        // A value not yet set is sent as 0, and each value is sent as its decimal text, so tab 2
        // becomes "2".
        params["editor_action"] = (viewModel.getAction().value ?: 0).toString()
        params["bottom_tab"] = (viewModel.getBottomTabPos().value ?: 0).toString()
    }
}
