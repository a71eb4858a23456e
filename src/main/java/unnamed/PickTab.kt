package unnamed

/** A tab (page) of a text pick panel: a category of styles, or the recommended ones. */
open class PickTab : PickItemData() {
    var id: String? = null
    var name: String? = null
    var items: MutableList<Any> = ArrayList()

    fun items(): MutableList<Any> = items

    fun tabName(): String = name ?: title ?: ""
}
