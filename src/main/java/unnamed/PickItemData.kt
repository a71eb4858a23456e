package unnamed

/** The data of one page of a pick pager. */
open class PickItemData : PageInfo()
