package unnamed

/**
 * Parses an id synchronously, or resolves it asynchronously to an Int.
 */
interface IdSource {
    fun parseId(id: String): Int
    fun fetchIdAsync(id: String): tm9<Int>

    fun getRedDotCount(id: String): Int = parseId(id)

    fun getBadgeCount(id: String): tm9<Int> = fetchIdAsync(id)
}
