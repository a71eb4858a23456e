/*
 * Callback that is told the list position of the colour the user selected.
 */
package unnamed

interface PureColorSelectListener {
    fun onSelected(position: Int)
}
