package unnamed

public inline fun <T> emptySet(): Set<T> = kotlin.collections.emptySet()

public fun <T> setOf(vararg elements: T): Set<T> =
    if (elements.size > 0) elements.toSet() else emptySet()

/**
 * Returns a new [LinkedHashSet] with the given elements.
 * Elements of the set are iterated in the order they were specified.
 */
public fun <T> linkedSetOf(vararg elements: T): Set<T> = elements.toCollection(LinkedHashSet(MapsKt__MapsJVMKt.mapCapacity(elements.size)))

/** Replaces empty and single-element sets with compact read-only instances. */
public fun <T> Set<T>.optimizeReadOnlySet(): Set<T> {
    return when (size) {
        0 -> emptySet()
        1 -> SetsKt__SetsJVMKt.setOf(iterator().next())
        else -> this
    }
}
