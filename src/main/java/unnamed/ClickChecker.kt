/*
 * Forwards to ClickFilter, so it shares that filter's last-tap record.
 */
package unnamed

import android.view.View

object ClickChecker {
    fun isRepeatedClick(view: View?): Boolean = ClickFilter.isFastDoubleClick(view)
}
