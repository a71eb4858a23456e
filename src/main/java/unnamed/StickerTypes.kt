package unnamed

/** Sticker type numbers; a negative type marks a sticker kept in the project but not drawn. */
object StickerTypes {
    fun isVisible(type: Int): Boolean = type >= 0
}
