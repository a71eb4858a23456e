/*
 * dpToPx keeps the fraction. dp2px rounds, and uses the system resources when the context is null.
 */
package unnamed

import android.content.Context
import kotlin.math.roundToInt

object DisplayUtils {
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density

    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Int {
        val density = (context?.resources ?: android.content.res.Resources.getSystem()).displayMetrics.density
        // For example, 1.5 dp at density 3.0 is 4.5 px, which rounds to 5.
        return (dp * density).roundToInt()
    }

    @JvmStatic
    fun pxToSp(context: Context, px: Float): Float = px / context.resources.displayMetrics.scaledDensity
}
