/*
 * Null-aware string equality: two nulls are equal, and null never equals text.
 */
package unnamed

object StringUtil {
    @JvmStatic
    fun isEqual(first: String?, second: String?): Boolean = first == second
}
