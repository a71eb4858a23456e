package unnamed

/** An asset that carries key frames: every timeline asset ([ClipTrack]) does. */
typealias KeyFrameOwner = ClipTrack
