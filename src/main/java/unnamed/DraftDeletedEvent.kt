package unnamed

/** Drafts were deleted in the home's manage mode. */
class DraftDeletedEvent : VideoProjectChangedEvent()
