package unnamed

/** What a [MediaSelector] selects. */
typealias Media = Media2
