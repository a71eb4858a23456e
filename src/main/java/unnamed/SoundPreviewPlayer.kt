package unnamed

/** Plays a sound effect for preview: the app's AudioPlayer. */
typealias SoundPreviewPlayer = AudioPlayer
