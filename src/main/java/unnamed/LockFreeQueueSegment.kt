/*
 * Implements one fixed-size ring segment of a lock-free queue whose head, tail, frozen flag and
 * closed flag live in one long changed only by compare-and-set. Producers reserve a slot by
 * advancing tail and then store the element. Consumers advance head and then clear the slot, so a
 * slot can be reserved yet still null. Once a segment is frozen, adds and polls on it stop;
 * nextSegment copies its live range into a segment twice as large, with IndexMarker placeholders
 * that late writers fill. close marks the segment so that adds report closed.
 */
package unnamed

import java.util.concurrent.atomic.AtomicLongFieldUpdater
import java.util.concurrent.atomic.AtomicReferenceArray
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class LockFreeQueueSegment<E : Any>(val capacity: Int, val singleThreaded: Boolean) {
    /**
     * Capacity must be a power of two so that index and mask picks the slot. For example, capacity
     * 8 gives mask 7, and index 13 lands in slot 5.
     */
    val mask = capacity - 1

    var items = AtomicReferenceArray<Any?>(capacity)
    @JvmField @Volatile var _next: Any? = null
    // head, tail and flag bits packed into one long
    @JvmField @Volatile var _state = 0L

    private val next: LockFreeQueueSegment<E>? get() = _next as LockFreeQueueSegment<E>?

    init {
        check(mask <= Int.MAX_VALUE / 2)
        check((capacity and mask) == 0)
    }

    /**
     * Indices run modulo 2^30, so the difference is masked: head 0x3fffffff and tail 1 give size
     * 2.
     */
    val size: Int get() {
        val state = _state
        val head = (state and HEAD_MASK).toInt()
        val tail = ((state and TAIL_MASK) shr TAIL_SHIFT).toInt()
        return (tail - head) and MAX_CAPACITY_MASK
    }

    val isEmpty: Boolean get() {
        val state = _state
        val head = (state and HEAD_MASK).toInt()
        val tail = ((state and TAIL_MASK) shr TAIL_SHIFT).toInt()
        return head == tail
    }

    /**
     * Sets the frozen bit once and returns the state carrying it. Later calls return that same
     * state, since frozen segments reject every further compare-and-set here.
     */
    fun freeze(): Long {
        while (true) {
            val state = _state
            if (state and FROZEN_MASK != 0L) return state

            val updated = state or FROZEN_MASK
            if (stateUpdater.compareAndSet(this, state, updated)) return updated
        }
    }

    fun nextSegment(): LockFreeQueueSegment<E> {
        val state = freeze()

        return getNextOrCreate(state)
    }

    fun pollElement(): Any? {
        var head = 0
        var newHead = 0
        var element: Any? = null

        while (true) {
            val state = _state
            if (state and FROZEN_MASK != 0L) {
                return REMOVE_FROZEN
            }

            head = (state and HEAD_MASK).toInt()
            val tail = ((state and TAIL_MASK) shr TAIL_SHIFT).toInt()

            val mask = mask
            if (tail and mask == head and mask) return null

            element = items[head and mask]

            // Tail has moved but the producer has not stored yet, so multi-threaded callers spin
            // until the element appears.
            if (element == null) {
                if (singleThreaded) return null

                continue
            }

            // A placeholder means that slot's writer has not reached the resized copy, so the slot
            // reads as empty.
            if (element is IndexMarker) return null

            newHead = (head + 1) and MAX_CAPACITY_MASK

            if (stateUpdater.compareAndSet(this, state, state.withHead(newHead))) {
                items[head and mask] = null

                return element
            }

            if (singleThreaded) break
        }

        // Reached only in single-threaded mode after a failed head update. relocateRemoved walks
        // forward through frozen successors until one accepts the new head.
        var segment: LockFreeQueueSegment<E>? = this

        do {
            if (segment == null) return element

            segment = segment.relocateRemoved(head, newHead)
        } while (true)
    }

    fun getNextOrCreate(state: Long): LockFreeQueueSegment<E> {
        while (true) {
            val next = next

            if (next != null) return next

            nextUpdater.compareAndSet(this, null, copyToResized(state))
        }
    }

    fun copyToResized(state: Long): LockFreeQueueSegment<E> {
        val next = LockFreeQueueSegment<E>(2 * capacity, singleThreaded)

        var i = (state and HEAD_MASK).toInt()
        val tail= ((state and TAIL_MASK) shr TAIL_SHIFT).toInt()

        // Example: head 6 and tail 9 in a capacity-8 segment copy indices 6, 7 and 8 into slots 6,
        // 7 and 8 of the 16-slot copy, and an unwritten slot gets IndexMarker of its index.
        while (i and mask != tail and mask) {
            val element = items[i and mask] ?: IndexMarker(i)

            next.items[i and next.mask] = element

            i += 1
        }

        next._state = state.clearBits(FROZEN_MASK)

        return next
    }

    /**
     * Returns true if the segment is or becomes closed, and false if it was frozen first.
     */
    fun close(): Boolean {
        while (true) {
            val state = _state

            if (state and CLOSED_MASK != 0L) return true
            if (state and FROZEN_MASK != 0L) return false

            if (stateUpdater.compareAndSet(this, state, state or CLOSED_MASK)) return true
        }
    }

    fun tryAddLast(element: E): Int {
        while (true) {
            val state = _state

            if (state and CLOSED_MASK != 0L || state and FROZEN_MASK != 0L) {
                return state.flagOf()
            }

            val head = (state and HEAD_MASK).toInt()
            val tail = ((state and TAIL_MASK) shr TAIL_SHIFT).toInt()

            val mask = mask

            // Reports full when tail is two behind head, so two slots stay unused. Example:
            // capacity 8, head 0, tail 6.
            if ((tail + 2) and mask == head and mask) {
                return 1// FULL
            }

            if (!singleThreaded && items[tail and mask] != null) {
                // Large segments less than half full spin here instead of reporting full while a
                // consumer finishes clearing this slot.
                if (capacity >= 1024 && (tail - head) and MAX_CAPACITY_MASK <= (capacity shr 1)) {
                    continue
                }

                return 1 // FULL
            }

            val newTail = (tail + 1) and MAX_CAPACITY_MASK

            if (stateUpdater.compareAndSet(this, state, state.withTail(newTail))) {
                items[tail and mask] = element

                var segment: LockFreeQueueSegment<E> = this
                do {
                    val currentState = segment._state

                    // If the segment froze before this store was copied, the element goes into the
                    // successor's placeholder for the same index, repeating while successors are
                    // frozen too.
                    if (currentState and FROZEN_MASK == 0L) {
                        return 0
                    }

                    segment = segment.nextSegment()

                    segment.placeIfPlaceholder(tail, element) ?: return 0
                } while (true)
            }
        }
    }

    fun placeIfPlaceholder(index: Int, element: E): LockFreeQueueSegment<E>? {
        val marker = items[index and mask]

        if (marker is IndexMarker && marker.index == index) {
            items[index and mask] = element

            return this
        }

        return null
    }

    fun relocateRemoved(index: Int, newHead: Int): LockFreeQueueSegment<E>? {
        while (true) {
            val state = _state
            val head = (state and HEAD_MASK).toInt()

            if (DebugFlags.assertionsEnabled()) {
                if (head != index) throw AssertionError()
            }

            if (state and FROZEN_MASK != 0L) {
                return nextSegment()
            }

            if (stateUpdater.compareAndSet(this, state, state.withHead(newHead))) {
                items[head and mask] = null

                return null
            }
        }
    }

    /**
     * Keeps the absolute index so that only the writer that reserved this slot replaces it.
     */
    class IndexMarker(@JvmField val index: Int)

    companion object {
        private const val HEAD_SHIFT = 0
        private const val TAIL_SHIFT = 30
        /**
         * Bits 0-29 hold head, bits 30-59 hold tail, bit 60 is frozen and bit 61 is closed.
         */
        private const val HEAD_MASK = 0x3fffffffL
        private const val TAIL_MASK = 0xfffffffc0000000L
        private const val FROZEN_MASK = 0x1000000000000000L
        private const val CLOSED_MASK = 0x2000000000000000L
        private const val MAX_CAPACITY_MASK = 0x3fffffff

        @JvmField
        val nextUpdater = AtomicReferenceFieldUpdater.newUpdater(
            LockFreeQueueSegment::class.java, Any::class.java, "_next"
        )

        @JvmField
        val stateUpdater = AtomicLongFieldUpdater.newUpdater(
            LockFreeQueueSegment::class.java, "_state"
        )

        @JvmField
        val REMOVE_FROZEN = NamedSymbol("REMOVE_FROZEN")

        fun Long.withHead(index: Int) = this.clearBits(HEAD_MASK) or (index.toLong() shl HEAD_SHIFT)

        fun Long.withTail(index: Int) = this.clearBits(TAIL_MASK) or (index.toLong() shl TAIL_SHIFT)

        /**
         * tryAddLast returns 0 on success, 2 when closed, and 1 when frozen or full.
         */
        fun Long.flagOf() = if ((this and CLOSED_MASK) != 0L) 2 else 1

        fun Long.clearBits(bits: Long) = this and bits.inv()
    }
}
