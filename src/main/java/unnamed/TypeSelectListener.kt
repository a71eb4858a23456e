/*
 * Hears a selected int; onSelected just forwards its argument to onSelect.
 */
package unnamed

interface TypeSelectListener {
    fun onSelect(type: Int)

    fun onSelected(index: Int) = onSelect(index)
}
