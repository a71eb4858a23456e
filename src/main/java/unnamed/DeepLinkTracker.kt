/*
 * Logs an opened deep link with its target component or action.
 */
package unnamed

import android.content.Intent

object DeepLinkTracker {
    @JvmStatic
    fun track(link: String?, intent: Intent) {
        AdLogger.log(LogText.of("open deepLink $link with ${intent.component ?: intent.action}"))
    }
}
