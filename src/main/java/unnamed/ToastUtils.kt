/*
 * Every public overload ends in display, directly or through showToast or showRes. Display drops
 * null or empty text, picks a context and shows the toast on the main thread. Durations given in
 * milliseconds map to LENGTH_LONG from 3000 upward, otherwise to LENGTH_SHORT.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/** Short messages on screen; a call off the main thread is posted to it. */
object ToastUtils {
    private const val LONG_THRESHOLD_MS = 3000
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private fun display(context: Context?, text: CharSequence?, duration: Int) {
        if (text.isNullOrEmpty()) return
        // Prefers the application context of the given context, or of AppContext when none is
        // given. If that is null it falls back to the given context, and returns without showing
        // when both are null.
        val ctx = (context ?: AppContext.getContext()).applicationContext ?: context ?: return
        val show = Runnable { Toast.makeText(ctx, text, duration).show() }
        // On the main thread the toast shows at once; elsewhere it is posted and appears after the
        // caller returns.
        if (Looper.myLooper() == Looper.getMainLooper()) show.run() else mainHandler.post(show)
    }

    /**
     * For example, 2999 gives LENGTH_SHORT and 3000 gives LENGTH_LONG.
     */
    private fun durationOf(millis: Int) = if (millis >= LONG_THRESHOLD_MS) Toast.LENGTH_LONG else Toast.LENGTH_SHORT

    @JvmStatic
    fun showToast(context: Context?, text: CharSequence?) = display(context, text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showToast(text: CharSequence?, durationMillis: Int) = display(null, text, durationOf(durationMillis))

    @JvmStatic
    fun showToast(resId: Int) = showRes(resId)

    /** A plain Toast shows neither the icon nor the text colour. */
    @JvmStatic
    fun showToast(context: Context?, text: CharSequence?, iconRes: Int, textColor: Int) = showToast(context, text)

    @JvmStatic
    fun showRes(resId: Int) {
        val ctx = AppContext.getContext()
        // getString throws for an unknown resource id before anything is shown.
        showToast(ctx, ctx.getString(resId))
    }

    @JvmStatic
    fun show(resId: Int) = showRes(resId)

    @JvmStatic
    fun show(context: Context?, text: CharSequence?) = showToast(context, text)

    @JvmStatic
    fun show(context: Context?, text: CharSequence?, long: Boolean) =
        display(context, text, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)

    @JvmStatic
    fun show(text: CharSequence?, durationMillis: Int) = showToast(text, durationMillis)

    @JvmStatic
    fun showShort(context: Context?, text: CharSequence?) = showToast(context, text)

    @JvmStatic
    fun showShort(resId: Int) = showRes(resId)
}
