/*
 * Wraps Toast.makeText so that a null text becomes an empty string; make is the same call.
 */
package unnamed

import android.content.Context
import android.widget.Toast

object ToastBuilder {
    @JvmStatic
    fun makeText(context: Context, text: CharSequence?, duration: Int): Toast =
        Toast.makeText(context, text ?: "", duration)

    @JvmStatic
    fun make(context: Context, text: CharSequence?, duration: Int): Toast = makeText(context, text, duration)
}
