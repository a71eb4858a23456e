package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

/** A toast made on the application's context, so it outlives the screen that shows it. */
object SafeToast {
    @JvmStatic
    fun makeText(context: Context, text: CharSequence, duration: Int): Toast =
        Toast.makeText(context.applicationContext, text, duration)
}

fun Activity.openIME(view: View, forced: Boolean) {
    view.requestFocus()
    getSystemService(InputMethodManager::class.java)?.showSoftInput(view,
        if (forced) InputMethodManager.SHOW_FORCED else InputMethodManager.SHOW_IMPLICIT)
}

fun Activity.closeIME() = KeyboardUtils.hideKeyboard(this)
