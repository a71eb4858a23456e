/*
 * Converts dp to pixels, reads screen size and status bar height, and sets a window's status and
 * navigation bar flags. Several method names lead to each operation and all delegate to one
 * implementation. A null context, or a call without one, reads the system resources. setStatusBar
 * and resetStatusBar work on the same three visibility flags. applyStatusBar returns the state it
 * saved, so the caller passes it back on later calls.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.view.View
import android.view.Window
import android.view.WindowManager

object DensityUtils {
    /**
     * System resources describe the default display, not an activity's own configuration.
     */
    private fun density(context: Context? = null): Float =
        (context?.resources ?: Resources.getSystem()).displayMetrics.density

    @JvmStatic
    fun dpToPx(dp: Float): Int = dpToPx(null, dp)

    @JvmStatic
    fun dpToPx(dp: Int): Int = dpToPx(dp.toFloat())

    /**
     * Adding 0.5 before truncating rounds half up for positive values: 10dp at density 2.625 is
     * 26.25 + 0.5 = 26.75, which gives 26. toInt truncates toward zero, so -1dp at density 2 gives
     * -1.5, which becomes -1.
     */
    @JvmStatic
    fun dpToPx(context: Context?, dp: Float): Int = (dp * density(context) + 0.5f).toInt()

    @JvmStatic
    fun dp(dp: Float): Int = dpToPx(dp)

    @JvmStatic
    fun dp2px(dp: Float): Int = dpToPx(dp)

    @JvmStatic
    fun dp2px(dp: Int): Int = dpToPx(dp.toFloat())

    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Int = dpToPx(context, dp)

    @JvmStatic
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun getScreenWidth(context: Context?): Int =
        (context?.resources ?: Resources.getSystem()).displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    @JvmStatic
    fun getScreenHeight(context: Context?): Int =
        (context?.resources ?: Resources.getSystem()).displayMetrics.heightPixels

    /** Width over height, e.g. 0.5625 for 1080x1920. */
    @JvmStatic
    fun getScreenRatio(context: Context?): Float {
        val height = getScreenHeight(context)
        // A zero height gives 0 rather than the Infinity or NaN that float division would give.
        return if (height == 0) 0f else getScreenWidth(context).toFloat() / height
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int {
        val res = context?.resources ?: Resources.getSystem()
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        // The platform's status bar dimen is looked up by name; if it has none, the height is
        // taken as 24dp.
        return if (id > 0) res.getDimensionPixelSize(id) else dpToPx(context, 24f)
    }

    @JvmStatic
    fun getLocation(view: View): IntArray = IntArray(2).also { view.getLocationOnScreen(it) }

    /** Sets the view's height in pixels, or in dp when [inDp]. */
    @JvmStatic
    fun setViewHeight(view: View, height: Int, inDp: Boolean) {
        // A view that has no layout params yet is left untouched.
        val params = view.layoutParams ?: return
        params.height = if (inDp) dpToPx(view.context, height.toFloat()) else height
        // Assigning the params back calls requestLayout; changing only the height field would not
        // re-measure the view.
        view.layoutParams = params
    }

    @JvmStatic
    fun createLoadingDialog(message: CharSequence?, context: Context?): LoadingDialog2 =
        LoadingDialog2(context ?: AppContext.getContext(), message)

    @JvmStatic
    fun createLoading(message: CharSequence?, context: Context?): LoadingDialog2 = createLoadingDialog(message, context)

    /**
     * Colours the status bar; a dark font asks for dark status bar icons, and full screen lays the
     * content out under a transparent status bar.
     */
    @JvmStatic
    fun setStatusBar(activity: Activity, color: Int, isDarkFont: Boolean, fullScreen: Boolean) {
        val window = activity.window ?: return
        // Clears the three flags this method may set, so a call with false options undoes an
        // earlier call's true ones, while all other decor view flags are kept.
        var flags = window.decorView.systemUiVisibility and
            (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE).inv()
        if (isDarkFont) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // statusBarColor is drawn only when the window draws system bar backgrounds and the status
        // bar is not translucent, so both flags are set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (fullScreen) {
            flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = if (color == 0) Color.TRANSPARENT else color
        } else {
            window.statusBarColor = color
        }
        window.decorView.systemUiVisibility = flags
    }

    @JvmStatic
    fun setStatusBarStyle(activity: Activity, color: Int, isDarkFont: Boolean, fullScreen: Boolean) =
        setStatusBar(activity, color, isDarkFont, fullScreen)

    @JvmStatic
    fun setStatusBarMode(activity: Activity, color: Int, isDarkFont: Boolean, fullScreen: Boolean) =
        setStatusBar(activity, color, isDarkFont, fullScreen)

    @JvmStatic
    fun apply(activity: Activity, color: Int, isDarkFont: Boolean, fullScreen: Boolean) =
        setStatusBar(activity, color, isDarkFont, fullScreen)

    /** Takes back what [setStatusBar] set: normal layout, light icons, black bar. */
    @JvmStatic
    fun resetStatusBar(activity: Activity) {
        val window = activity.window ?: return
        // Clears only the three visibility flags; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added by
        // setStatusBar stays, so the black colour still shows.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and
            (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE).inv()
        window.statusBarColor = Color.BLACK
    }

    @JvmStatic
    fun setFullScreen(activity: Activity) {
        // Nothing in this object clears this window flag again.
        activity.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Hides the navigation bar (immersive). The first call keeps the window's earlier flags in the
     * returned state; later calls pass it back in.
     */
    @JvmStatic
    fun applyStatusBar(window: Window, state: StatusBarState?): StatusBarState {
        // A state is made only when none is passed in, so it records the flags from before the
        // first call, and later calls reuse it.
        val saved = state ?: StatusBarState(window.decorView.systemUiVisibility, window.attributes.flags)
        // The hide flags are added to the saved visibility, not the current one, so decor view
        // flag changes made since the first call are replaced. With IMMERSIVE_STICKY, a swipe
        // shows the bars for a moment and then they hide again.
        window.decorView.systemUiVisibility = saved.systemUiVisibility or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        return saved
    }

    @JvmStatic
    fun updateStatusBar(window: Window, state: StatusBarState?): StatusBarState = applyStatusBar(window, state)
}
