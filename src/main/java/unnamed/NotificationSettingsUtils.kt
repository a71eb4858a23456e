/*
 * Checks whether the app may post notifications, and opens the system's details page for the app
 * so the user can change that.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationManagerCompat

object NotificationSettingsUtils {
    @JvmStatic
    fun isNotificationEnabled(context: Context?): Boolean {
        // A null context throws here through the non-null assertion.
        val notificationManagerCompat = NotificationManagerCompat.from(context!!)
        return notificationManagerCompat.areNotificationsEnabled()
    }

    @JvmStatic
    fun openAppSettings(activity: Activity): Boolean {
        return try {
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            val uri = Uri.fromParts("package", AppPackageManager.requireContext().packageName, null)
            intent.data = uri
            activity.startActivity(intent)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
