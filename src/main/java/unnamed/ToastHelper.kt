/*
 * Creates toasts on the application context, or on the given context when that is null. The
 * resource overload resolves the text first, and every overload ends in the first makeText.
 */
package unnamed

import android.content.Context
import android.widget.Toast

object ToastHelper {
    @JvmStatic
    fun makeText(context: Context, text: CharSequence, duration: Int): Toast =
        Toast.makeText(context.applicationContext ?: context, text, duration)

    @JvmStatic
    fun makeText(context: Context, resId: Int, duration: Int): Toast =
        makeText(context, context.getText(resId), duration)

    @JvmStatic
    fun make(context: Context, text: CharSequence, duration: Int): Toast = makeText(context, text, duration)

    /** A short toast in the application's context. */
    @JvmStatic
    fun show(text: CharSequence) {
        makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show()
    }
}
