/*
 * Builds a TipsDialog that shows the given tips in the activity.
 */
package unnamed

import android.app.Activity

object DialogUtil {
    @JvmStatic
    fun createTipsDialog(tips: String, activity: Activity): TipsDialog = TipsDialog(activity, tips)
}
