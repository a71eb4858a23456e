/*
 * Adapts ConfirmDialog to listeners that receive this fragment and the tapped button view; each
 * wrapper forwards to the matching ConfirmDialog setter.
 */
package unnamed

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View

/** The app's confirm dialog under the name and listeners some callers use. */
class CommonDialogFragment : ConfirmDialog() {

    interface CancelListener {
        fun onClick(fragment: CommonDialogFragment, v: View)
    }

    interface ConfirmListener {
        fun onClick(fragment: CommonDialogFragment, v: View)
    }

    fun setTitleAndContent(title: String, iconRes: Int, content: String) = setTitleAndMessage(title, iconRes, content)

    fun addNegativeButton(text: String, listener: CancelListener) =
        addNegativeButton(text, DialogInterface.OnClickListener { dialog, which -> listener.onClick(this, buttonOf(dialog, which)) })

    fun addPositiveButton(text: String, listener: ConfirmListener, color: Int) =
        addPositiveButton(text, DialogInterface.OnClickListener { dialog, which -> listener.onClick(this, buttonOf(dialog, which)) }, color)

    /**
     * Closes even if the state was already saved.
     */
    fun dismissDialog() = dismissAllowingStateLoss()

    /**
     * When the dialog is not an AlertDialog or has no such button, a new empty View on the
     * activity is passed instead, so listeners never get null.
     */
    private fun buttonOf(dialog: DialogInterface, which: Int): View =
        (dialog as? AlertDialog)?.getButton(which) ?: View(activity)
}
