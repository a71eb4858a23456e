package unnamed

import com.kwai.videoeditor.proto.kn.SubtitleStyle
import com.kwai.videoeditor.proto.kn.TextModel

/**
 * Writes an old draft's upgraded subtitles back into its project. A text model added for the
 * project's subtitle style is given to the upgraded subtitle stickers that have none.
 */
class LegacySubtitleProvider(private val project: VideoProject) : SubtitleProvider {
    private var styleTextModel: TextModel? = null

    override fun updateSubtitles(subtitles: List<SubtitleAsset>) {
        project.setSubtitleAssets(subtitles.toMutableList())
    }

    override fun updateStickers(stickers: List<StickerEffect>) {
        project.stickers = stickers.toMutableList()
        project.syncStickers()
    }

    override fun updateStyle(style: SubtitleStyle) {
        project.setSubtitleStyle(style)
    }

    override fun addTextModel(model: TextModel) {
        styleTextModel = model
    }

    override fun replaceStickers(stickers: List<TextTrackItem>) {
        styleTextModel?.let { model ->
            stickers.filter { it.textModel == null }.forEach { it.textModel = model.deepCopy() }
        }
        project.setSubtitleStickers(stickers)
    }
}
