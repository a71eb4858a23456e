package unnamed

/** Posted on the EventBus when the new-version state changes: 0 no new version, 1 a new version. */
class VersionEvent(val state: Int)
