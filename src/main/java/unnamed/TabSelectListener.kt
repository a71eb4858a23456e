package unnamed

import com.google.android.material.tabs.TabLayout

/** Reports the category tab a user picks in an effect panel. */
class TabSelectListener : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        Analytics.onEvent("edit_video_effect_tab_click", mapOf("name" to (tab.text?.toString() ?: "")))
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}
}
