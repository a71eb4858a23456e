package unnamed

/** The outcome of an action: success, or the error. */
class ActionResult(val success: Boolean, val error: Throwable? = null)
