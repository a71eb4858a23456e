/*
 * By default onItemBind calls onBind, which calls the no-op onActionClick.
 */
package unnamed

interface OnItemActionListener<T> {
    fun onItemBind(position: Int, data: T) = onBind(position, data)

    fun onBind(position: Int, data: T) = onActionClick(position, data)

    fun onActionClick(position: Int, data: T) {}
}
