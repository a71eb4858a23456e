/*
 * A button-list dialog whose setup stores the message and an icon resource, whose addButton adapts
 * a ConfirmListener to the parent's view callback, and whose onCreateView inserts the icon. The
 * icon is read only in onCreateView, so setup must run before the view is created.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

/** A message under an icon, with buttons below. */
class TipDialogFragment : ButtonListDialogFragment() {

    fun interface ConfirmListener {
        fun onClick(fragment: TipDialogFragment, view: View)
    }

    /**
     * 0 means no icon, and onCreateView then adds nothing.
     */
    private var iconRes = 0

    fun setup(message: String, iconRes: Int) {
        setMessage(message)
        this.iconRes = iconRes
    }

    fun addButton(action: ConfirmListener?, caption: CharSequence?) {
        // A null listener passes a null callback; otherwise the wrapper hands this fragment to the
        // listener along with the clicked view.
        addButton(caption, false, action?.let { listener -> { view: View -> listener.onClick(this, view) } })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The parent's root must be a ViewGroup whose first child is a LinearLayout, or these
        // casts throw ClassCastException.
        val sheet = (view as ViewGroup).getChildAt(0) as LinearLayout
        if (iconRes != 0) {
            sheet.addView(ImageView(inflater.context).apply { setImageResource(iconRes) }, 0)
        }
        return view
    }
}
