package unnamed

import android.view.View

/** Shows or hides a pick item's background plate. */
object ItemBgHelper {
    @JvmStatic
    fun setBackgroundVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
