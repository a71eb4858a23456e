package unnamed

/** The sticker types the editor can add from the user's own media. */
object StickerTypeFilter {
    private val supported = setOf("sticker_type_custom_gif", "sticker_type_custom_photo", "sticker_type_custom_video")

    fun isSupported(type: String?): Boolean = type in supported
}
