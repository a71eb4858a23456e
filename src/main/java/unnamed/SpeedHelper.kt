package unnamed

import com.kwai.videoeditor.models.editors.VideoEditor

object SpeedHelper {
    /**
     * Plays the asset at [speed]. A clip keeps its source range, so it lasts range / speed on the
     * timeline; main-track clips are laid end to end again by the editor.
     */
    fun setSpeed(editor: VideoEditor, asset: ISpeed, speed: Double) {
        when (asset) {
            is Clip -> {
                asset.setSpeed(speed)
                val start = asset.getDisplayRange().getStartTime()
                asset.setDisplayRange(TimeRange(start, start + asset.getClipRange().getDuration() / speed))
                editor.replaceClip(asset.getId(), asset, false)
            }
            is AudioAsset -> {
                asset.setSpeed(speed)
                editor.updateProject(VideoEditor.OperationAction.PROJECT_CHANGE, true, true)
            }
        }
    }
}
