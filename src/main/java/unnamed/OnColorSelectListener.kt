/*
 * Callback for a picked color and its position.
 */
package unnamed

interface OnColorSelectListener {
    fun onColorSelected(color: Int, position: Int)
}
