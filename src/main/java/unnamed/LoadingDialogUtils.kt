package unnamed

import android.content.Context

object LoadingDialogUtils {
    /** A spinner dialog over [context], with [message] under it when given; the caller shows and dismisses it. */
    fun createLoadingDialog(message: CharSequence?, context: Context): LoadingDialog2 = LoadingDialog2(context, message)
}
