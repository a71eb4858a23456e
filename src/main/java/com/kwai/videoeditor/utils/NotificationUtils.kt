/*
 * Builds, posts and removes the notifications for exports. createBuilder prepares a
 * Notification.Builder for one export project, and the caller fills in progress on that builder.
 * It then passes the builder to notify with an id, and later passes the same id to cancel to
 * remove the notification. Every method looks up the system NotificationManager afresh through
 * manager.
 */
package com.kwai.videoeditor.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.kwai.videoeditor.R
import unnamed.ExportProject

/** The export notifications: one per project, in the export channel, opening the home screen. */
object NotificationUtils {
    private const val EXPORT_CHANNEL_ID = "export"

    fun createBuilder(context: Context, exportProject: ExportProject): Notification.Builder {
        // Channels exist only from Android O on. Creating a channel again with an id that already
        // exists only updates its name, so calling this for each export does no harm. Older
        // systems use the deprecated constructor, which takes no channel.
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager(context).createNotificationChannel(
                NotificationChannel(EXPORT_CHANNEL_ID, context.getString(R.string.export_notification_export_progress), NotificationManager.IMPORTANCE_LOW)
            )
            Notification.Builder(context, EXPORT_CHANNEL_ID)
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(context)
        }
        // When the package has no launch activity, an empty Intent limited to this package is
        // used. FLAG_ACTIVITY_NEW_TASK is needed because the activity starts from outside any
        // task, and CLEAR_TOP brings forward an instance that already exists.
        val intent = (context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent())
            .setPackage(context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The request code is the hash of the project's timestamp, so each project gets its own
        // PendingIntent. FLAG_UPDATE_CURRENT replaces the extras of an earlier one with the same
        // code.
        val contentIntent = PendingIntent.getActivity(context, exportProject.videoProject.getTimestamp().hashCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        return builder
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setContentText(exportProject.videoProject.getName() ?: "")
            .setContentIntent(contentIntent)
    }

    /**
     * The same id later given to cancel removes this notification; posting again with that id
     * replaces it.
     */
    fun notify(context: Context, builder: Notification.Builder, id: Int) {
        manager(context).notify(id, builder.build())
    }

    fun cancel(context: Context, id: Int) {
        manager(context).cancel(id)
    }

    private fun manager(context: Context): NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
}
