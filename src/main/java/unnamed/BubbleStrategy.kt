package unnamed

/**
 * Decides which waiting bubble is shown: [evaluate] rates one (1 blocked, 2 may show, 3 must show),
 * [select] picks and shows one of a list.
 */
interface BubbleStrategy<T> {
    fun describe(p: T): String

    fun createQueue(): BubbleQueue<T>

    fun evaluate(item: T, forceFlag: Boolean): Int

    fun select(list: List<T>?)
}
