/*
 * Opens a URL from an activity by handing both to WebNavigator.
 */
package unnamed

import android.app.Activity

object ExternalRouter {
    fun openUrl(url: String, activity: Activity) = WebNavigator.openUrl(url, activity)
}
