package unnamed

/** The "none" template: applying it takes the template off the text. */
object TemplateItemFactory {
    private val EMPTY = TemplateItem()

    @JvmStatic
    fun emptyItem(): TemplateItem = EMPTY
}
