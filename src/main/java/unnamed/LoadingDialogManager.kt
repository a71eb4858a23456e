package unnamed

import android.app.Activity

/** The loading dialog under the name the TTS speaker dialog uses. */
object LoadingDialogManager {
    fun interface CancelListener : LoadingDialog.CancelListener

    fun show(activity: Activity?, messageRes: Int, listener: LoadingDialog.CancelListener?) = LoadingDialog.show(activity, messageRes, listener)

    fun dismiss(activity: Activity?) = LoadingDialog.dismiss(activity)
}
