package unnamed

/** Told the height the soft keyboard takes from the screen (0 when it closes) and its offset. */
interface PanelHeightListener {
    fun onPanelHeightChanged(height: Int, offset: Int)
}
