package unnamed

import android.app.Activity
import android.view.View
import com.google.android.material.tabs.TabLayout

/** Reports the pages the user enters. */
object PageTracker {
    fun onPageEnter(page: String) = Analytics.reportPage(page, null)

    /**
     * A pick panel's pages are shown: [emptyTip] shows when there are none, else the page at
     * [position] (named by its tab) is reported as entered.
     */
    fun track(position: Int, pageCount: Int, activity: Activity, tabs: TabLayout, emptyTip: View) {
        emptyTip.visibility = if (pageCount == 0) View.VISIBLE else View.GONE
        if (pageCount > 0 && !activity.isFinishing) {
            onPageEnter(tabs.getTabAt(position)?.text?.toString() ?: position.toString())
        }
    }
}
