package unnamed

import java.util.PriorityQueue

/** Bubbles in the order of [comparator], first one first. */
class PriorityBubbleQueue<T>(comparator: Comparator<T>) : BubbleQueue<T> {
    private val queue = PriorityQueue(11, comparator)

    override fun add(item: T) {
        queue.add(item)
    }

    override fun poll(): T? = queue.poll()

    override fun toList(): List<T> = queue.sortedWith(queue.comparator())
}
