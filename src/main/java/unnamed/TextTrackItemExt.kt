package unnamed

/** The text part of a subtitle sticker; the item carries its text model itself. */
val TextTrackItem.textTrack: TextTrackItem
    get() = this
