/*
 * Converts dp using the system display density, and sp using the context's scaled density, which
 * follows the font size setting.
 */
package unnamed

import android.content.Context
import android.content.res.Resources

fun Float.dpToPx(): Int = dpToPx(this)

fun Float.dpToPxFloat(): Float = this * Resources.getSystem().displayMetrics.density

fun Context.spToPx(sp: Float): Float = sp * resources.displayMetrics.scaledDensity
