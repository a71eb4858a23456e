package unnamed

/** The window's system UI flags as they were before a screen changed them. */
class StatusBarState(val systemUiVisibility: Int, val windowFlags: Int)
