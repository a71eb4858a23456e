package unnamed

/** The line of bubbles waiting to be shown. */
interface BubbleQueue<T> {
    fun add(item: T)

    fun poll(): T?

    fun toList(): List<T>
}
