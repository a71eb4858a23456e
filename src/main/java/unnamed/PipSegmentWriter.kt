package unnamed

import com.kwai.videoeditor.models.editors.VideoEditor

/** Puts a new picture-in-picture clip into the project, over the main track. */
object PipSegmentWriter {
    fun insert(videoEditor: VideoEditor, segment: Segment) {
        val clip = segment as? Clip ?: return
        clip.setTrackType(Clip.PlayerTrackType.PICTURE_IN_PICTURE)
        videoEditor.addTrack(clip)
    }
}
