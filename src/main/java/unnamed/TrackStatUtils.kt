package unnamed

import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel

/** Adds the editor's state (what is selected) to an edit event's params. */
object TrackStatUtils {
    @JvmStatic
    fun putEditorState(params: MutableMap<String, String>, viewModel: EditorActivityViewModel) {
        params.putAll(TrackTypeNameMapper.buildParams(viewModel))
    }
}
