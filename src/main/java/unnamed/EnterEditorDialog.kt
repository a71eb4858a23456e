/*
 * A dialog fragment whose title, optional icon, message, button labels and listeners are set
 * through the setters before it is shown. onCreateDialog builds a platform AlertDialog from them
 * with null click listeners. It attaches the real handlers once the dialog is shown, so each
 * button first dismisses the fragment and then tells its listener.
 */
package unnamed

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle
import android.view.View

/**
 * Shown when a project's resources could not be made ready: says why, and offers to enter the
 * editor anyway or to try again.
 */
class EnterEditorDialog : DialogFragment() {
    interface OnEnterClickListener {
        fun onClick(fragment: EnterEditorDialog, view: View)
    }

    interface OnRetryClickListener {
        fun onClick(fragment: EnterEditorDialog, view: View)
    }

    private var title: String? = null
    private var iconRes = 0
    private var message: String? = null
    private var enterText: String? = null
    private var enterListener: OnEnterClickListener? = null
    private var retryText: String? = null
    private var retryListener: OnRetryClickListener? = null

    fun setContent(title: String?, iconRes: Int, message: String?) {
        this.title = title
        this.iconRes = iconRes
        this.message = message
    }

    fun setEnterButton(text: String?, listener: OnEnterClickListener?) {
        enterText = text
        enterListener = listener
    }

    fun setRetryButton(text: String?, listener: OnRetryClickListener?) {
        retryText = text
        retryListener = listener
    }

    /**
     * Title, icon, message and button labels are read here, at creation; the listeners are read
     * only when a button is clicked.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity).setTitle(title).setMessage(message)
        if (iconRes != 0) builder.setIcon(iconRes)
        builder.setPositiveButton(enterText, null)
        builder.setNegativeButton(retryText, null)
        val dialog = builder.create()
        // getButton gives the buttons only after the dialog is shown, so the handlers are set
        // here. They replace the AlertDialog's own button handling, and dismissAllowingStateLoss
        // closes the fragment even after its state is saved.
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { view ->
                dismissAllowingStateLoss()
                enterListener?.onClick(this, view)
            }
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener { view ->
                dismissAllowingStateLoss()
                retryListener?.onClick(this, view)
            }
        }
        return dialog
    }
}
