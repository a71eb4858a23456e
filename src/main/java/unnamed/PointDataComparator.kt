package unnamed

object PointDataComparator {
    /** Two axis data hold the same content (both null counts as the same). */
    @JvmStatic
    fun isSame(a: Any?, b: Any?): Boolean = a == b
}
