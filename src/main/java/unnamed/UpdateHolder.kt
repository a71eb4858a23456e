/*
 * Wraps a collection with update data: a type, a value, a version starting at -2 and a count.
 */
package unnamed

import com.velbeno.gifshow.base.livedata.UpdateType

open class UpdateHolder<T>(internal val collection: Collection<T>) {
    var updateType: UpdateType? = null

    var value: T? = null

    var version: Int = -2

    internal var count: Int = 0

    open val size: Int
        get() = collection.size
}
