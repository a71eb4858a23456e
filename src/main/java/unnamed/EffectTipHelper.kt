package unnamed

import android.app.Activity
import android.view.View
import com.google.android.material.tabs.TabLayout

/** Shows a pick panel's category tabs, or its empty tip when there are no categories. */
object EffectTipHelper {
    fun updateTabAndEmptyTip(currentIndex: Int, count: Int, activity: Activity?, tabLayout: TabLayout, emptyTip: View) {
        if (count == 0) {
            tabLayout.visibility = View.GONE
            emptyTip.visibility = View.VISIBLE
            return
        }
        emptyTip.visibility = View.GONE
        tabLayout.visibility = View.VISIBLE
        tabLayout.getTabAt(if (currentIndex in 0 until count) currentIndex else 0)?.select()
    }
}
