package unnamed

import com.kwai.videoeditor.proto.kn.TextModel
import com.kwai.videoeditor.proto.kn.VideoAssetModel
import com.kwai.videoeditor.proto.kn.VideoSubtitleAssetModel

/** A subtitle of the project: a view over its VideoSubtitleAssetModel. */
class SubtitleAsset(private val model: VideoSubtitleAssetModel) {
    var textModel: TextModel? = null

    init {
        if (model.asset == null) {
            model.asset = VideoAssetModel()
        }
    }

    fun getId(): Long = model.asset?.assetId ?: 0L

    fun toModel(): VideoSubtitleAssetModel = model

    companion object {
        fun create(): SubtitleAsset = SubtitleAsset(VideoSubtitleAssetModel(asset = VideoAssetModel(assetId = Clip.generateId())))
    }
}
