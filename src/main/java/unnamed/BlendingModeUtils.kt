/*
 * Sets a new blending mode on an asset, then notifies the editor according to the asset's kind.
 * Picture-in-picture segments and stickers are updated and recorded as a blending-mode action.
 * Video segments are updated and trigger a project refresh.
 */
package unnamed

import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType

fun VideoEditor.setBlendingMode(asset: IBlendingMode, newBlendingMode: Int) {
    asset.state = newBlendingMode

    // Notify the editor according to the kind of asset
    when (asset) {
        is Segment -> {
            // Segments of any other track type keep the new state, but the editor is not notified.
            if (asset.type == Segment.PlayerTrackType.PICTURE_IN_PICTURE) {
                updatePipSegment(asset)
                recordAction(asset.id, TrackType.PICTURE_IN_PICTURE,
                    VideoEditor.OperationType.NONE,
                    VideoEditor.ActionType.BLENDING_MODE)
            } else if (asset.type == Segment.PlayerTrackType.VIDEO) {
                updateSegment(asset.id, asset)
                // Video segments are not recorded as an action. Instead the whole project is
                // refreshed without seeking.
                updateBlendingMode()
            }
        }
        is StickerEffect -> {
            updateSticker(asset, false)
            recordAction(asset.id, TrackType.STICKER,
                VideoEditor.OperationType.NONE,
                VideoEditor.ActionType.BLENDING_MODE)
        }
    }
}

fun VideoEditor.updateBlendingMode() {
    notifyEditorChanged(VideoEditor.OperationAction.PROJECT_CHANGE, needRefresh = true, needSeek = false)
}
