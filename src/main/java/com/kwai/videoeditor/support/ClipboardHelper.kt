package com.kwai.videoeditor.support

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import io.reactivex.Observable
import unnamed.AppContext
import unnamed.SchemeConstants

/**
 * A link into the app copied elsewhere (a shared template, say) is offered on the home screen.
 */
class ClipboardHelper {

    /** The app link found on the clipboard, or null. */
    class ClipboardLink(val data: String?)

    companion object {
        fun observeClipboard(): Observable<ClipboardLink> = Observable.fromCallable {
            val clipboard = AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val text = clipboard?.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.text?.toString()
            ClipboardLink(findAppLink(text))
        }

        fun findAppLink(text: String?): String? {
            val prefix = SchemeConstants.SCHEME + "://"
            val start = text?.indexOf(prefix) ?: -1
            if (start < 0) {
                return null
            }
            return text!!.substring(start).split(Regex("\\s")).first()
        }

        /**
         * Opening the link or dismissing clears the clipboard, so one link is offered once.
         */
        fun showClipboardDialog(activity: Activity, link: String) {
            if (activity.isFinishing) {
                return
            }
            AlertDialog.Builder(activity)
                .setMessage(link)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    clear(activity)
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(activity.packageName))
                }
                .setNegativeButton(android.R.string.cancel) { _, _ -> clear(activity) }
                .show()
        }

        private fun clear(context: Context) {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            clipboard?.setPrimaryClip(android.content.ClipData.newPlainText("", ""))
        }
    }
}
