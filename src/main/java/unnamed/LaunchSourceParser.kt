package unnamed

import android.app.Activity
import android.content.Intent

/** Where a launch came from: the "launch_source" extra, else "deeplink" for a VIEW link; null otherwise. */
abstract class LaunchSourceParser {
    companion object {
        fun getLaunchSource(activity: Activity): String? {
            val intent = activity.intent ?: return null
            intent.getStringExtra("launch_source")?.let { return it }
            return if (intent.action == Intent.ACTION_VIEW && intent.data != null) "deeplink" else null
        }
    }
}
