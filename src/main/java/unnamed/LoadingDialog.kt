/*
 * Shows a LoadingDialog2 for an activity and keeps a weak reference to it in a map with weak keys,
 * so show can replace an earlier dialog and dismiss can find it. The map keeps neither the
 * activity nor the dialog alive.
 */
package unnamed

import android.app.Activity
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/** One modal loading dialog per activity with a message; backing out of it cancels the work. */
object LoadingDialog {
    fun interface CancelListener {
        fun onCancel()
    }

    fun interface OnCancelListener : CancelListener

    private val dialogs = WeakHashMap<Activity, WeakReference<LoadingDialog2>>()

    fun show(activity: Activity?, messageRes: Int, listener: CancelListener?) {
        if (activity == null || activity.isFinishing) return
        // Closes any earlier dialog of this activity first, so only one is open per activity.
        dismiss(activity)
        val dialog = LoadingDialog2(activity, activity.getString(messageRes))
        // Without a listener the dialog stays non-cancelable, as LoadingDialog2 sets it.
        if (listener != null) {
            dialog.setCancelable(true)
            dialog.setOnCancelListener { listener.onCancel() }
        }
        dialogs[activity] = WeakReference(dialog)
        dialog.show()
    }

    fun dismiss(activity: Activity?) {
        if (activity == null) return
        // The entry is removed even when the dialog was already collected; then nothing is
        // dismissed.
        dialogs.remove(activity)?.get()?.dismiss()
    }

    object LoadingDialogManager {
        fun show(activity: Activity?, messageRes: Int, listener: CancelListener?) = LoadingDialog.show(activity, messageRes, listener)

        fun dismiss(activity: Activity?) = LoadingDialog.dismiss(activity)
    }
}
