package unnamed

import java.util.Collections

/**
 * Returns a read-only view; later changes to the original set still show through.
 */
fun <T> Set<T>.unmodifiable(): Set<T> {
    return Collections.unmodifiableSet(this)
}
