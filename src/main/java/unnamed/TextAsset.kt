package unnamed

/** A text or subtitle of the project. */
typealias TextAsset = TextTrackItem
