/*
 * dip2px passes straight to DensityUtils.dpToPx, context included.
 */
package unnamed

import android.content.Context

object DimensionUtils {
    fun dip2px(context: Context?, dp: Float): Int = DensityUtils.dpToPx(context, dp)
}
