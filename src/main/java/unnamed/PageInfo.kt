package unnamed

/** A page of a pick pager; its title is the tab's text. */
open class PageInfo {
    open var title: String? = null
}
