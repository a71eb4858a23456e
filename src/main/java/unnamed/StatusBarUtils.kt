/*
 * Forwards the status bar color, font shade and full-screen choice to DensityUtils unchanged.
 */
package unnamed

import android.app.Activity

object StatusBarUtils {
    @JvmStatic
    fun setStatusBar(activity: Activity, color: Int, isDarkFont: Boolean, fullScreen: Boolean) =
        DensityUtils.setStatusBar(activity, color, isDarkFont, fullScreen)
}
