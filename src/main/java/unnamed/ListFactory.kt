package unnamed

/** Kotlin's listOf under the names the text presenters call it by. */
object ListFactory {
    fun <T> listOf(vararg elements: T): List<T> = kotlin.collections.listOf(*elements)

    fun <T> build(element: T): List<T> = listOf(element)
}
