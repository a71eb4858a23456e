package unnamed

/** Which sticker types belong to the text panel (subtitles and text labels) rather than the sticker panel. */
object StickerTypeChecker {
    private const val TYPE_SUBTITLE = "sticker_type_subtitle"
    private const val TYPE_TEXT = "sticker_type_text"

    fun isSubtitleTabType(type: Any?): Boolean = type == TYPE_SUBTITLE || type == TYPE_TEXT

    /** An animated subtitle, which plays once it is added so its effect shows. */
    fun isSubtitleEffectType(type: Any?): Boolean = type == TYPE_SUBTITLE
}
