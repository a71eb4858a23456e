package unnamed

import android.view.View

/** Menu styles under A/B test; only the default style (0) exists, which keeps the layout as it is. */
object ViewStyle {
    fun apply(view: View, style: Int) {
    }
}
