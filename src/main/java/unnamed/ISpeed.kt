package unnamed

/** Anything whose playback speed can be changed is a track item; its speed and clip come from ClipTrack. */
typealias ISpeed = ClipTrack
