package unnamed

import kotlin.math.roundToInt

/** Resource and size helpers for the album screens, read from the application's resources. */
object CommonUtil {
    @JvmStatic
    fun getDimenPx(resId: Int): Int = AppEnv.getApp().resources.getDimensionPixelSize(resId)

    @JvmStatic
    fun dpToPx(dp: Float): Int = (dp * AppEnv.getApp().resources.displayMetrics.density).roundToInt()

    @JvmStatic
    fun string(resId: Int, vararg args: Any): String = AppEnv.getApp().getString(resId, *args)
}
