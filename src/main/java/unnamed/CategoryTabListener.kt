package unnamed

import com.google.android.material.tabs.TabLayout

/** Reports the tab the user selects in a pick panel's category tabs. */
class CategoryTabListener : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        StickerReporter.reportTabSelected(tab.text?.toString())
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}
}
