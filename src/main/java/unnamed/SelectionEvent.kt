package unnamed

/** What a channel became ready for. */
class SelectionEvent(val readyOps: Int)
