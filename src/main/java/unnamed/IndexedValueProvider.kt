/*
 * Declares index-based access to qk9 values: getItem fetches one and clearItem clears one.
 */
package unnamed

interface IndexedValueProvider {

    fun getItem(index: Int): qk9

    fun clearItem(index: Int)
}
