package unnamed

import com.kwai.videoeditor.proto.kn.SubtitleStyle
import com.kwai.videoeditor.proto.kn.TextModel

/** Where a draft's subtitles, stickers and subtitle style are read and written while it is upgraded. */
interface SubtitleProvider {
    fun updateSubtitles(subtitles: List<SubtitleAsset>)

    fun updateStickers(stickers: List<StickerEffect>)

    fun updateStyle(style: SubtitleStyle)

    fun addTextModel(model: TextModel)

    fun replaceStickers(stickers: List<TextTrackItem>)
}
