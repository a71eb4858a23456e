/*
 * Builds a ButtonListDialogFragment sheet from options and a cancel button. Listener types are fun
 * interfaces that each route onButtonClick to their own method, so one wrapping lambda serves them
 * all. The option setters addOption, addItem, setPositiveButton, setConfirmButton,
 * setNeutralButton and setDeleteButton all reach addButton(action, caption). There the flag is
 * true only when the listener is a CancelListener. setCancelButton, setNegativeButton and
 * setCancelItem always pass true.
 */
package unnamed

import android.view.View

/**
 * Confirmation sheet: a title or message, confirming options and a cancel button.
 */
class ConfirmDialogFragment2 : ButtonListDialogFragment() {
    /** What every button listener comes down to. */
    fun interface ButtonListener {
        fun onButtonClick(fragment: ConfirmDialogFragment2, view: View)
    }

    fun interface ConfirmListener : ButtonListener {
        fun onClick(fragment: ConfirmDialogFragment2, view: View)
        override fun onButtonClick(fragment: ConfirmDialogFragment2, view: View) = onClick(fragment, view)
    }

    /**
     * This is the one listener type that addButton(action, caption) treats differently: an option
     * given a CancelListener is added with the flag set.
     */
    fun interface CancelListener : ButtonListener {
        fun onCancelClick(fragment: ConfirmDialogFragment2, view: View)
        override fun onButtonClick(fragment: ConfirmDialogFragment2, view: View) = onCancelClick(fragment, view)
    }

    fun interface ActionListener : ButtonListener {
        fun onClick(fragment: ConfirmDialogFragment2, view: View)
        override fun onButtonClick(fragment: ConfirmDialogFragment2, view: View) = onClick(fragment, view)
    }

    fun interface DeleteListener : ButtonListener {
        fun onClick(fragment: ConfirmDialogFragment2, view: View)
        override fun onButtonClick(fragment: ConfirmDialogFragment2, view: View) = onClick(fragment, view)
    }

    fun interface OnPositiveClickListener : ButtonListener {
        fun onClick(fragment: ConfirmDialogFragment2, view: View)
        override fun onButtonClick(fragment: ConfirmDialogFragment2, view: View) = onClick(fragment, view)
    }

    fun interface OnNeutralClickListener : ButtonListener {
        fun onClick(fragment: ConfirmDialogFragment2, view: View)
        override fun onButtonClick(fragment: ConfirmDialogFragment2, view: View) = onClick(fragment, view)
    }

    fun interface OnNegativeClickListener : ButtonListener {
        fun onNegativeBtnClick(fragment: ConfirmDialogFragment2, view: View)
        override fun onButtonClick(fragment: ConfirmDialogFragment2, view: View) = onNegativeBtnClick(fragment, view)
    }

    fun interface PositiveButtonListener : ButtonListener {
        fun onPositiveClick(fragment: ConfirmDialogFragment2, view: View)
        override fun onButtonClick(fragment: ConfirmDialogFragment2, view: View) = onPositiveClick(fragment, view)
    }

    fun interface NegativeButtonListener : ButtonListener {
        fun onNegativeClick(fragment: ConfirmDialogFragment2, view: View)
        override fun onButtonClick(fragment: ConfirmDialogFragment2, view: View) = onNegativeClick(fragment, view)
    }

    /** A confirming option; a cancel listener makes it the cancel button. */
    fun addButton(action: ButtonListener?, caption: CharSequence?) {
        // The wrapped lambda hands this fragment and the tapped view to onButtonClick. A null
        // action passes a null handler, leaving the button without a click action.
        addButton(caption, action is CancelListener, action?.let { listener -> { view: View -> listener.onButtonClick(this, view) } })
    }

    fun addOption(caption: CharSequence?, action: ButtonListener?) = addButton(action, caption)

    fun addItem(caption: CharSequence?, action: ButtonListener?) = addButton(action, caption)

    /**
     * This goes through addOption and then addButton(action, caption). So setPositiveButton("OK",
     * someCancelListener) still adds the button with the flag true, while a PositiveButtonListener
     * gives false.
     */
    fun setPositiveButton(caption: CharSequence?, action: ButtonListener?) = addOption(caption, action)

    fun setConfirmButton(caption: CharSequence?, action: ButtonListener?) = addOption(caption, action)

    fun setNeutralButton(caption: CharSequence?, action: ButtonListener?) = addOption(caption, action)

    fun setDeleteButton(caption: CharSequence?, action: ButtonListener?) = addOption(caption, action)

    /**
     * Unlike the option setters, this ignores the listener's type and always passes true.
     */
    fun setCancelButton(caption: CharSequence?, action: ButtonListener?) {
        addButton(caption, true, action?.let { listener -> { view: View -> listener.onButtonClick(this, view) } })
    }

    /**
     * A negative button is added exactly like a cancel button, with the flag true.
     */
    fun setNegativeButton(caption: CharSequence?, action: ButtonListener?) = setCancelButton(caption, action)

    fun setCancelItem(caption: CharSequence?, action: ButtonListener?) = setCancelButton(caption, action)
}
