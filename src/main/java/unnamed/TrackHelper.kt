package unnamed

/** How sticker tracks are drawn on the tag row. */
object TrackHelper {
    /** A sticker whose expandable flag is set shows a taller thumbnail. */
    @JvmStatic
    fun isExpandable(expandable: Int): Boolean = expandable != 0
}
