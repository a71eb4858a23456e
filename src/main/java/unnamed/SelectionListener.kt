package unnamed

/**
 * A marker that grows its body when selected and shrinks it when another is. Each name a marker
 * answers under hands on to the one it implements.
 */
interface SelectionListener : LayeredMarker {
    fun animateIn() = expand()

    fun animateOut() = collapse()

    fun expand() {}

    fun collapse() {}

    fun animateSelect() = animateIn()

    fun animateDeselect() = animateOut()

    fun onSelectedDelayed() {}

    fun showIndicator() {}

    fun hideIndicator() {}

    fun setBodyExpanded(expanded: Boolean) {}

    fun setLayoutIndex(index: Int) = setLayerIndex(index)
}
