package unnamed

/**
 * A home tab's fragment told when its tab is selected, left, or tapped again while selected.
 */
interface TabSwitchListener {
    fun onTabSelected(tabId: String) {}

    fun onTabUnselected(tabId: String) {}

    fun onTabReselected(tabId: String) {}
}
