package unnamed

import com.kwai.videoeditor.models.editors.VideoEditor

/** Tells the editor's observers the project changed; needSeek is left to them (the player keeps its position). */
fun VideoEditor.notifyEditorChanged(action: VideoEditor.OperationAction, needRefresh: Boolean, needSeek: Boolean) {
    if (needRefresh) {
        notifyOperation(action)
    }
}
