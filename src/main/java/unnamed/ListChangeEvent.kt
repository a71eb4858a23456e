/*
 * Keeps a private copy of a list and records the last mutation made through it. add, set, remove
 * and removeAt each change the list and then call markUpdated, which overwrites type, index and
 * removed item together. updateFrom replaces all of that state with another event's state.
 */
package unnamed

import com.velbeno.gifshow.base.livedata.UpdateType

/**
 * A list together with its last change: what kind of change, at which index, and the item a
 * removal took out.
 */
open class ListChangeEvent<T>(list: List<T> = arrayListOf()) {
    /**
     * Copied at construction, so later changes to the caller's list do not reach this one.
     */
    private val list: MutableList<T> = ArrayList(list)
    private var type: UpdateType? = null
    private var index = -1
    private var removedItem: T? = null

    fun getList(): List<T> = list

    fun getType(): UpdateType? = type

    fun getIndex(): Int = index

    fun getRemovedItem(): T? = removedItem

    fun getSummary(): String = "type=$type index=$index size=${list.size}"

    fun add(item: T) {
        list.add(item)
        // The new item sits at the end: adding to a list of size 2 gives size 3 and index 2.
        markUpdated(UpdateType.ADD, list.size - 1)
    }

    fun set(index: Int, item: T) {
        list[index] = item
        markUpdated(UpdateType.CHANGE, index)
    }

    fun remove(item: T): Boolean {
        val at = list.indexOf(item)
        // An absent item leaves both the list and the recorded last change untouched.
        if (at < 0) {
            return false
        }
        list.removeAt(at)
        markUpdated(UpdateType.REMOVE, at, item)
        return true
    }

    fun removeAt(index: Int): T {
        val item = list.removeAt(index)
        markUpdated(UpdateType.REMOVE_AT, index, item)
        return item
    }

    /**
     * Any argument left out is reset, so an add or set clears the item recorded by an earlier
     * removal.
     */
    protected fun markUpdated(type: UpdateType, index: Int = -1, removed: T? = null) {
        this.type = type
        this.index = index
        this.removedItem = removed
    }

    /** Takes over [other]'s list and last change; returns whether anything differed. */
    open fun updateFrom(other: ListChangeEvent<T>): Boolean {
        // Compared before copying; removedItem is left out, so two events that differ only in it
        // report no change.
        val changed = list != other.list || type != other.type || index != other.index
        list.clear()
        list.addAll(other.list)
        type = other.type
        index = other.index
        removedItem = other.removedItem
        return changed
    }
}
