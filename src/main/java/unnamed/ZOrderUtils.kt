package unnamed

import com.kwai.videoeditor.models.editors.VideoEditor.OperationAction
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.editors.ZOrderOperate

/** Moves a sticker up or down among the stickers showing at a time. */
object ZOrderUtils {
    /**
     * The stickers at [time] keep the layer indices they have between them; the track moves one
     * step or to the end of their order, and the indices are handed out again in the new order.
     */
    fun changeZOrder(videoEditor: VideoEditor, track: ClipTrack, operate: ZOrderOperate, time: Double) {
        val project = videoEditor.project
        val assets = FadeCalculator.getAssetsAtTime(project, time).toMutableList()
        val from = assets.indexOfFirst { it.getId() == track.getId() }
        if (from < 0) {
            return
        }
        val layers = assets.map { it.getLayerIndex() }.sorted()
        val to = when (operate) {
            ZOrderOperate.TOP -> assets.size - 1
            ZOrderOperate.UP -> minOf(from + 1, assets.size - 1)
            ZOrderOperate.DOWN -> maxOf(from - 1, 0)
            ZOrderOperate.BOTTOM -> 0
        }
        if (to == from) {
            return
        }
        assets.add(to, assets.removeAt(from))
        assets.forEachIndexed { index, sticker -> sticker.setLayerIndex(layers[index]) }
        project.syncStickers()
        videoEditor.updateProject(OperationAction.PROJECT_CHANGE, false, true)
    }
}
