package unnamed

/** Kotlin's in-place sortWith under the name the text presenters call it by. */
object ListSorter {
    fun <T> sortWith(list: MutableList<T>, comparator: Comparator<in T>) = list.sortWith(comparator)
}
