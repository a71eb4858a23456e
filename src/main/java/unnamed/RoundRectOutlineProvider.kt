/*
 * Gives a view a rounded-rectangle outline of the fixed width and height passed in, with a 6 dp
 * corner radius.
 */
package unnamed

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class RoundRectOutlineProvider(private val width: Int, private val height: Int) : ViewOutlineProvider() {
    override fun getOutline(view: View?, outline: Outline?) {
        outline ?: return
        view ?: return
        outline.setRoundRect(0, 0, width, height, AppInstallUtil.dpToPx(6f).toFloat())
    }
}
