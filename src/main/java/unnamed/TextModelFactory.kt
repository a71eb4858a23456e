package unnamed

import com.kwai.videoeditor.proto.kn.TextModel

object TextModelFactory {
    /** A new, shown text model for a sticker of the given type, placed above the project's other texts. */
    @JvmStatic
    fun createTextModel(project: VideoProject, stickerType: String): TextModel {
        val layer = project.getSubtitleStickers().count { it.stickerType == stickerType }
        return TextModel(enabled = true, visible = true, layer = layer, transform = FadeCalculator.defaultTransform())
    }
}
