/*
 * Opens the target of a tapped splash ad by jump type and reports its click callback. jump tries
 * the main link and falls back to the backup link when open reports failure. needsInstallDialog
 * and showInstallDialog let a caller first check whether another app's link has no handler, and
 * then ask the user what to do.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.kwai.videoeditor.activity.WebActivity
import com.zone.max.R

/**
 * Where a tapped splash ad leads. Jump type 1 is a page of this app (its own scheme), 2 a web page,
 * 3 a page of another app; the backup link is tried when the main one cannot be opened.
 */
object AdJumpHelper {
    private const val JUMP_IN_APP = 1
    private const val JUMP_WEB = 2
    private const val JUMP_OTHER_APP = 3

    /**
     * True when the ad leads into another app that is not installed.
     */
    fun needsInstallDialog(jumpType: Int?, jumpParams: String?): Boolean {
        if (jumpType != JUMP_OTHER_APP || jumpParams.isNullOrEmpty()) {
            return false
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(jumpParams))
        // resolveActivity gives null when no installed activity handles the link, which is the
        // case that needs the install dialog.
        return intent.resolveActivity(AppContext.getContext().packageManager) == null
    }

    fun showInstallDialog(
        activity: Activity,
        onInstall: DialogInterface.OnClickListener,
        onCancel: DialogInterface.OnClickListener
    ) {
        AlertDialog.Builder(activity)
            .setMessage(R.string.toast_not_install)
            .setPositiveButton(R.string.all_sure, onInstall)
            .setNegativeButton(R.string.all_cancel, onCancel)
            .setCancelable(false)
            .show()
    }

    fun jump(activity: Activity, jumpType: Int, jumpParams: String?, jumpParamsBackup: String?, clickCallback: String?) {
        // The backup link is tried only when the main link fails and the backup is not empty; the
        // click callback below is tracked either way.
        if (!open(activity, jumpType, jumpParams) && !jumpParamsBackup.isNullOrEmpty()) {
            open(activity, jumpType, jumpParamsBackup)
        }
        if (!clickCallback.isNullOrEmpty()) {
            Analytics.trackEventValue("splash_ad_click_callback", clickCallback)
        }
    }

    private fun open(activity: Activity, jumpType: Int, link: String?): Boolean {
        if (link.isNullOrEmpty()) {
            return false
        }
        val uri = Uri.parse(link)
        return try {
            when (jumpType) {
                JUMP_WEB -> WebActivity.launch(uri, activity)
                JUMP_IN_APP, JUMP_OTHER_APP -> {
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    if (jumpType == JUMP_IN_APP) {
                        // Pinning the package keeps an in-app link from being handled by another
                        // app.
                        intent.setPackage(activity.packageName)
                    }
                    if (intent.resolveActivity(activity.packageManager) == null) {
                        return false
                    }
                    activity.startActivity(intent)
                }
                else -> return false
            }
            true
        } catch (e: Exception) {
            Logger2.error("AdJumpHelper", "open $link failed: $e")
            false
        }
    }
}
