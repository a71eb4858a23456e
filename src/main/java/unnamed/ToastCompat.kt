/*
 * Forwards to ToastBuilder, so a null text gives an empty toast.
 */
package unnamed

import android.content.Context
import android.widget.Toast

object ToastCompat {
    @JvmStatic
    fun makeText(context: Context, text: CharSequence?, duration: Int): Toast = ToastBuilder.makeText(context, text, duration)
}
