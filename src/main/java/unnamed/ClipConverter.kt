/*
 * Each converter hands its item to that item's own toModel and returns the proto model the project
 * saves; nothing is read or changed here.
 */
package unnamed

import com.kwai.videoeditor.proto.kn.SubtitleStickerAssetModel
import com.kwai.videoeditor.proto.kn.VideoAudioAssetModel
import com.kwai.videoeditor.proto.kn.VideoTrackAssetModel

object ClipConverter {
    fun toModel(clip: Clip): VideoTrackAssetModel = clip.toModel()
}

object AudioAssetConverter {
    fun toModel(asset: AudioAsset): VideoAudioAssetModel = asset.toModel()
}

object TextTrackItemConverter {
    fun toModel(item: TextTrackItem): SubtitleStickerAssetModel = item.toModel()
}
