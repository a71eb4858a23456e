package unnamed

/** The names of the sticker panel's own tabs, which hold the user's GIFs, photos and videos. */
object StickerGroup {
    const val firstCustomTabName = "GIFs"
    const val secondCustomTabName = "Photos"
    const val thirdCustomTabName = "Videos"
}
