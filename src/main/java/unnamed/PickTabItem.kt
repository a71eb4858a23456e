package unnamed

/** A tab of a pick panel: its title or icon, its tag, and the items of its page. */
interface PickTabItem<T : ResourceItem> {
    fun title(): String?

    fun iconUrl(): String?

    fun tabId(): Any?
}
