package unnamed

/** Before the text's background is marked: unmarks the recent ones, as [RecentListHelper] does. */
object TextListSorter {
    @JvmStatic
    fun sort(sections: ArrayList<TextBgSection>) = RecentListHelper.resetSelection(sections)
}
