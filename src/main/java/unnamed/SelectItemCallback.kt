/*
 * Implementers override only onSelect, because onItemSelected forwards to it.
 */
package unnamed

interface SelectItemCallback {
    fun onSelect(position: Int)

    fun onItemSelected(position: Int) = onSelect(position)
}
