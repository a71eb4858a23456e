package unnamed

/** The first element matching [predicate] with its index, or null. */
fun <T> findFirst(list: List<T>, predicate: (T) -> Boolean): Pair<Int, T>? {
    list.forEachIndexed { index, item ->
        if (predicate(item)) {
            return index to item
        }
    }
    return null
}
