package unnamed

object ResolutionChecker {
    /** True when [size] (width, height) is longer than [limit] on its short side or on its long side. */
    fun isLargerThan(size: Pair<Int, Int>, limit: Pair<Int, Int>): Boolean =
        minOf(size.first, size.second) > minOf(limit.first, limit.second) ||
            maxOf(size.first, size.second) > maxOf(limit.first, limit.second)
}
