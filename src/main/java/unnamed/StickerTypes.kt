package unnamed

/**
 * Sticker types are names ("sticker_type_text", "sticker_type_custom_video" ...); a sticker
 * without a type is kept in the project but not drawn. Old drafts kept a number, where a negative
 * one marked the same.
 */
object StickerTypes {
    fun isVisible(type: String?): Boolean = !type.isNullOrEmpty()

    fun isVisible(type: Int): Boolean = type >= 0
}
