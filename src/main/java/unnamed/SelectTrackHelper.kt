package unnamed

import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.SelectTrackData
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer

/** Finds the timeline item the editor has selected. */
object SelectTrackHelper {
    /** The sticker, text or effect sticker with the selected id; null when it is gone. */
    fun findSelectedTrack(videoEditor: VideoEditor, videoPlayer: VideoPlayer, selectTrackData: SelectTrackData): ClipTrack? {
        val project = videoEditor.project
        val id = selectTrackData.getId()
        return project.getStickers().firstOrNull { it.getId() == id }
            ?: project.getSubtitleStickers().firstOrNull { it.getId() == id }
            ?: project.getEffectStickers().firstOrNull { it.getId() == id }
            ?: project.getAnimatedSubAssets().firstOrNull { it.getId() == id }
    }
}
