package unnamed

import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.bold
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.italic
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textpanel.TextPanelModel

/** Carries a text panel's choices and a subtitle's style where they belong. */
object TextStyleApplier {
    private const val KEY_FONT = "subtitle_style_font"
    private const val KEY_FONT_SIZE = "subtitle_style_font_size"
    private const val KEY_BUBBLE = "subtitle_style_bubble"
    private const val KEY_EFFECT = "subtitle_style_effect"
    private const val KEY_ANIMATION = "subtitle_style_animation"

    /**
     * Writes the bold and italic of [current], the text the panel edited, into [track]'s model where
     * the panel's change flags (boldEnabled, italicEnabled) say they were changed.
     */
    fun applyTextModel(panel: TextPanelModel, current: TextTrackItem, track: TextTrackItem) {
        val model = track.textModel ?: return
        val edited = current.textModel ?: return
        if (current.id != track.id) {
            return
        }
        if (panel.boldEnabled) model.bold = edited.bold
        if (panel.italicEnabled) model.italic = edited.italic
    }

    /**
     * Keeps a saved subtitle's style (font, size, bubble, effect and animation) as the style the
     * next new subtitle starts with.
     */
    fun applyTextStyle(
        fontPath: String,
        fontSize: Double,
        item: TextTrackItem,
        bubbleId: String,
        effectId: String,
        animationId: String
    ) {
        if (!item.isSubtitle) {
            return
        }
        val store = PreferenceStore.getInstance()
        store.putString(KEY_FONT, fontPath)
        store.putString(KEY_FONT_SIZE, fontSize.toString())
        store.putString(KEY_BUBBLE, bubbleId)
        store.putString(KEY_EFFECT, effectId)
        store.putString(KEY_ANIMATION, animationId)
    }

    /** The font of the last saved subtitle, empty before any. */
    fun lastSubtitleFont(): String = PreferenceStore.getInstance().getString(KEY_FONT, "")

    /** The font size of the last saved subtitle, 0 before any. */
    fun lastSubtitleFontSize(): Double = PreferenceStore.getInstance().getString(KEY_FONT_SIZE, "0").toDoubleOrNull() ?: 0.0
}
