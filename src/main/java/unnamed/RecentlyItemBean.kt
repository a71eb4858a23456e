package unnamed

/** A background in the recent row: the same entry as a recent flower word. */
typealias RecentlyItemBean = RecentFlowerWord
