package unnamed

import android.app.FragmentManager

/** A dialog that shows one explanatory text. */
class InfoDialog : ButtonListDialogFragment() {
    fun setContent(content: String) = setMessage(content)

    fun showInfo(manager: FragmentManager, tag: String) = show(manager, tag)
}
