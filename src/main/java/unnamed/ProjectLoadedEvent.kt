package unnamed

/** A project finished loading; [state] is the cloud draft's state value, if it came from there. */
class ProjectLoadedEvent(val state: Int? = null)
