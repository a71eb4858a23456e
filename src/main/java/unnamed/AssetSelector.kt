package unnamed

import com.kwai.videoeditor.models.editors.VideoEditor

/** Shows a text the user is moving (or has let go of) on the preview: the editor takes its new state. */
object AssetSelector {
    @JvmStatic
    fun select(videoEditor: VideoEditor, track: TextTrackItem, selected: Boolean) {
        videoEditor.updateTextTrack(track)
    }
}
