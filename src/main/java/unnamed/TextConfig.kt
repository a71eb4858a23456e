package unnamed

/** A sticker's text as its style's config gives it, and whether the user has changed it since. */
class TextConfig(val isTextEdited: Boolean, val configText: String) {
    val text: String
        get() = configText
}
