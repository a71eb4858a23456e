package unnamed

/** A preload status; one made from another status keeps it as [source]. */
open class BaseStatus(val source: BaseStatus? = null)
