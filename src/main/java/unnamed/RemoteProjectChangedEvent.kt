package unnamed

/** The drafts kept in the cloud for this account changed. */
class RemoteProjectChangedEvent
