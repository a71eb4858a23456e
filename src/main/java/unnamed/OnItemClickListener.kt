/*
 * Callback for a click on a list item, with its position and data.
 */
package unnamed

interface OnItemClickListener<T> {
    fun onItemClick(position: Int, data: T)
}
