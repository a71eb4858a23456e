/*
 * Converts dp to pixels by multiplying by the display density.
 */
package unnamed

import android.content.Context

fun dpToPx(context: Context, dp: Float): Float {
    val displayMetrics = context.resources.displayMetrics
    return dp * displayMetrics.density
}
