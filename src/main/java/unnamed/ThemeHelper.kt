package unnamed

import android.view.View

/**
 * The experiment styles of the trailer editor: a view in the highlighted style is shown
 * selected (its state drawables give the highlight).
 */
object ThemeHelper {
    @JvmStatic
    fun applyTheme(view: View, highlighted: Boolean) {
        view.isSelected = highlighted
    }
}
