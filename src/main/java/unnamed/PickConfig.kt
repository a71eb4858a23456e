package unnamed

/** How a pick pager is set up when its views are bound. */
class PickConfig
