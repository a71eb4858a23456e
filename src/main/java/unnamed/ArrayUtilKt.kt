package unnamed

/** Kotlin's list builders under the name the text batch dialog calls them by. */
object ArrayUtilKt {
    fun <T> emptyList(): List<T> = kotlin.collections.emptyList()

    fun <T> mutableListOf(vararg elements: T): MutableList<T> = kotlin.collections.mutableListOf(*elements)
}
