package unnamed

/** The names of the sticker panel's own tabs, which hold the user's GIFs, photos and videos. */
object StickerGroup {
    const val firstCustomTabName = "sticker_type_custom_gif"
    const val secondCustomTabName = "sticker_type_custom_photo"
    const val thirdCustomTabName = "sticker_type_custom_video"
}
