package unnamed

import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.proto.kn.TextModel
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textSize

/** Writes an edited text back into the project. */
object TextTrackOps {
    fun updateTrack(videoEditor: VideoEditor, track: TextTrackItem) = updateTrack(videoEditor, track, false)

    /**
     * Stores the text; with [applyAll] and the text marked "apply to all", its size goes to every
     * other text of the same source too.
     */
    fun updateTrack(videoEditor: VideoEditor, track: TextTrackItem, applyAll: Boolean) {
        videoEditor.updateTextTrack(track)
        if (applyAll && track.isApplyAll) {
            val size = track.textModel?.textSize ?: return
            TextConversionApplier.sameSourceTexts(videoEditor, track).forEach { other ->
                val model = other.textModel ?: TextModel().also { other.textModel = it }
                model.textSize = size
                videoEditor.updateTextTrack(other)
            }
        }
    }

    /** Stores the text as the dialog closes; its speech, if any, was re-voiced before when asked. */
    fun saveTrack(videoEditor: VideoEditor, track: TextTrackItem, shouldUpdateTts: Boolean) {
        updateTrack(videoEditor, track, true)
    }
}
