/*
 * Screen size and dp-to-pixel helpers that forward every call to DensityUtils unchanged, so both
 * give the same numbers.
 */
package unnamed

import android.content.Context

/** Screen size and dp conversion, as DensityUtils does them. */
object ScreenUtils {
    fun getScreenWidth(): Int = DensityUtils.getScreenWidth()

    fun getScreenWidth(context: Context?): Int = DensityUtils.getScreenWidth(context)

    fun getScreenHeight(): Int = DensityUtils.getScreenHeight()

    fun getScreenHeight(context: Context?): Int = DensityUtils.getScreenHeight(context)

    fun dip2px(context: Context?, dp: Float): Int = DensityUtils.dpToPx(context, dp)

    /**
     * Another name for dip2px, giving the same pixel count for the same context and dp.
     */
    fun dp2px(context: Context?, dp: Float): Int = dip2px(context, dp)
}
