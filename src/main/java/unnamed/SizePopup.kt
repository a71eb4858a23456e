/*
 * Builds a focusable popup whose content is a vertical LinearLayout, with the indicator image on
 * top and the inflated menu below, sized to wrap both.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow

/** A drop-down menu: [layoutRes] under a small pointer drawn by [indicatorRes]. */
class SizePopup(context: Context, layoutRes: Int, indicatorRes: Int) : PopupWindow(context) {
    val menuLayout: View? = LayoutInflater.from(context).inflate(layoutRes, null)

    init {
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.addView(ImageView(context).apply { setImageResource(indicatorRes) })
        content.addView(menuLayout)
        contentView = content
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        // A null background leaves only the indicator and menu drawn.
        setBackgroundDrawable(null)
    }
}
