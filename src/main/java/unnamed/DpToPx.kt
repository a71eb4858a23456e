package unnamed

import android.content.res.Resources

/**
 * Rounded to the nearest pixel with the system display density, so 10 dp at density 2.75 is 28 px.
 */
fun dpToPx(dp: Float): Int {
    return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
