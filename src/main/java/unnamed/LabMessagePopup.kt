/*
 * Inflates a layout into a wrap-content PopupWindow and sets its arrow image. Positioning and
 * showing are left to the inherited PopupWindow methods.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import com.kwai.videoeditor.R

/** A bubble pointing at a home icon: the given layout, with its arrow drawn from [arrowRes]. */
class LabMessagePopup(context: Context, layoutRes: Int, arrowRes: Int) : PopupWindow(
    LayoutInflater.from(context).inflate(layoutRes, null),
    ViewGroup.LayoutParams.WRAP_CONTENT,
    ViewGroup.LayoutParams.WRAP_CONTENT
) {
    /**
     * If the layout has no ImageView with the id bubble_arrow, arrowRes is silently ignored.
     */
    init {
        isOutsideTouchable = true
        // On some Android releases a touch outside dismisses the popup only when it has a
        // background, so a transparent one is set.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        (contentView.findViewById<View>(R.id.bubble_arrow) as? ImageView)?.setImageResource(arrowRes)
    }

    /**
     * Returns the inflated root that was passed to the constructor.
     */
    fun getContainer(): View? = contentView
}
