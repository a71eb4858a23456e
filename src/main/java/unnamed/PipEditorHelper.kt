package unnamed

import com.kwai.videoeditor.models.editors.VideoEditor

/** Filter edits on picture-in-picture clips: one clip, or every overlay clip while "use one filter" is on. */
object PipEditorHelper {
    fun setUseOneFilter(editor: VideoEditor, useOne: Boolean) {
        editor.project.isUseOneFilter = useOne
    }

    fun applyFilter(editor: VideoEditor, clipId: Long, filter: ClipResource?) {
        if (!editor.project.isUseOneFilter) {
            editor.applyFilter(clipId, filter)
            return
        }
        for (clip in editor.project.getOverlayTracks()) {
            editor.applyFilter(clip.id, filter)
        }
    }
}
