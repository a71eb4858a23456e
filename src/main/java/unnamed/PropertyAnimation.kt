package unnamed

/** An asset whose placement, opacity and mask are animated by key frames: every timeline asset. */
typealias PropertyAnimation = ClipTrack
