package unnamed

/** A draft was saved, changed or removed; the home draft list reloads on it. */
open class VideoProjectChangedEvent
