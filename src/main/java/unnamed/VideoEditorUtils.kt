package unnamed

import com.kwai.videoeditor.models.editors.VideoEditor

object VideoEditorUtils {
    /** Puts [clip] in the place of the clip with [id], where that one sat on the timeline. */
    @JvmStatic
    fun replaceClip(videoEditor: VideoEditor, id: Long, clip: Clip) = videoEditor.replaceClip(id, clip, true)
}
