package unnamed

/** A draft was deleted from the home or the preview screen. */
class ProjectDeletedEvent : VideoProjectChangedEvent()
