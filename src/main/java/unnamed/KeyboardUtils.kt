/*
 * Shows and hides the soft keyboard through InputMethodManager. A null view or context makes each
 * entry do nothing, and several names share one implementation. Hiding by context finds the
 * Activity and uses its focused view's window token.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    private fun manager(context: Context?): InputMethodManager? =
        context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

    /**
     * Unwraps ContextWrapper layers until an Activity appears; an application context yields null.
     */
    private tailrec fun activityOf(context: Context?): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> activityOf(context.baseContext)
        else -> null
    }

    @JvmStatic
    fun showKeyboard(view: View?) {
        view ?: return
        view.requestFocus()
        manager(view.context)?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun show(view: View?) = showKeyboard(view)

    @JvmStatic
    fun hideKeyboardFrom(view: View?) {
        view ?: return
        manager(view.context)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun hideKeyboard(view: View?) = hideKeyboardFrom(view)

    @JvmStatic
    fun hide(view: View?) = hideKeyboardFrom(view)

    /**
     * Hides the keyboard of whatever window holds the input focus.
     */
    @JvmStatic
    fun hideKeyboard(context: Context?) {
        val manager = manager(context) ?: return
        val activity = activityOf(context) ?: return
        // With no focused view, the decor view's token serves, because every view in a window
        // carries that window's token.
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * isAcceptingText tells whether a view is active in the input method, which is not the same as
     * the keyboard being visible.
     */
    @JvmStatic
    fun isSoftInputShown(context: Context?): Boolean = manager(context)?.isAcceptingText == true
}
