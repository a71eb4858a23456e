package unnamed

import com.kwai.videoeditor.models.editors.VideoEditor

object TrackTimeHelper {
    /** The main-track clip under the given time. */
    @JvmStatic
    fun findTrackAtTime(editor: VideoEditor, time: Double): Clip? = EditorTrackHelper.getClipAt(editor, time)
}
