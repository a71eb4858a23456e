package unnamed

/** A step of getting a resource ready in the folder [path]. */
open class ResourceEvent(val path: String)

/** The resource is ready in [path]. */
class ResourceReadyEvent(path: String) : ResourceEvent(path)
