package unnamed

/** A page of the background panel: a category of backgrounds, or the recommended ones. */
class TextBgSection : PickTab() {
    @Suppress("UNCHECKED_CAST")
    fun getItemList(): MutableList<TextBgItem> = items as MutableList<TextBgItem>
}
