package unnamed

import java.util.Collections

object CollectionUtils {
    /** A read-only copy, unaffected by later changes to [list]. */
    fun <T> copyOf(list: List<T>): List<T> = Collections.unmodifiableList(ArrayList(list))
}
