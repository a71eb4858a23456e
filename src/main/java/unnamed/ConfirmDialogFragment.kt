/*
 * Gives a ButtonListDialogFragment a confirmation API where every setter ends in the inherited
 * addButton(caption, flag, click handler). Each listener type is a fun interface that forwards the
 * shared onButtonClick to its own method. Because of that, handler can wrap any of them the same
 * way. setCancelButton passes true as the flag, and addButton(action, caption) passes true only
 * for a CancelListener. Every other button setter passes false. setTitle and setContent set the
 * title and message and ignore their flags argument.
 */
package unnamed

import android.view.View

/**
 * Confirmation sheet with a title, content and positive, negative and cancel buttons.
 */
class ConfirmDialogFragment : ButtonListDialogFragment() {
    /** What every button listener comes down to. */
    fun interface ButtonListener {
        fun onButtonClick(fragment: ConfirmDialogFragment, view: View)
    }

    /**
     * A lambda given where a ConfirmListener is expected becomes onConfirm, and the default
     * onButtonClick calls it. The other listener types below work the same way through their own
     * onClick.
     */
    fun interface ConfirmListener : ButtonListener {
        fun onConfirm(fragment: ConfirmDialogFragment, view: View)
        override fun onButtonClick(fragment: ConfirmDialogFragment, view: View) = onConfirm(fragment, view)
    }

    fun interface CancelListener : ButtonListener {
        fun onClick(fragment: ConfirmDialogFragment, view: View)
        override fun onButtonClick(fragment: ConfirmDialogFragment, view: View) = onClick(fragment, view)
    }

    fun interface OnButtonClickListener : ButtonListener {
        fun onClick(fragment: ConfirmDialogFragment, view: View)
        override fun onButtonClick(fragment: ConfirmDialogFragment, view: View) = onClick(fragment, view)
    }

    fun interface OnPositiveClickListener : ButtonListener {
        fun onClick(fragment: ConfirmDialogFragment, view: View)
        override fun onButtonClick(fragment: ConfirmDialogFragment, view: View) = onClick(fragment, view)
    }

    fun interface OnNegativeClickListener : ButtonListener {
        fun onClick(fragment: ConfirmDialogFragment, view: View)
        override fun onButtonClick(fragment: ConfirmDialogFragment, view: View) = onClick(fragment, view)
    }

    /**
     * A null listener gives a null handler, so the button is added with no click action. Otherwise
     * the returned lambda passes this fragment and the tapped view to onButtonClick.
     */
    private fun handler(action: ButtonListener?): ((View) -> Unit)? =
        action?.let { listener -> { view: View -> listener.onButtonClick(this, view) } }

    /** Title and message; the middle argument is kept by callers as 0. */
    fun setContent(title: CharSequence?, flags: Int, message: CharSequence?) {
        setTitle(title)
        setMessage(message)
    }

    fun setTitle(title: CharSequence?, flags: Int, message: CharSequence?) = setContent(title, flags, message)

    /** A confirming button; a cancel listener makes it the cancel button. */
    fun addButton(action: ButtonListener?, caption: CharSequence?) {
        // The type check is the only way a listener picks the flag here. A CancelListener gives
        // true, and any other type or null gives false.
        addButton(caption, action is CancelListener, handler(action))
    }

    fun setPositiveButton(caption: CharSequence?, action: ButtonListener?) = addButton(caption, false, handler(action))

    fun setPositiveBtnText(caption: CharSequence?, action: ButtonListener?) = setPositiveButton(caption, action)

    fun setConfirmButton(caption: CharSequence?, action: ButtonListener?) = setPositiveButton(caption, action)

    fun setNegativeButton(caption: CharSequence?, action: ButtonListener?) = setPositiveButton(caption, action)

    fun setNotUpdateButton(caption: CharSequence?, action: ButtonListener?) = setPositiveButton(caption, action)

    /**
     * This passes true whatever listener type it gets, unlike addButton(action, caption), which
     * looks at the type.
     */
    fun setCancelButton(caption: CharSequence?, action: ButtonListener?) = addButton(caption, true, handler(action))

    /** The rows keep the dialog's text colour; the colour callers give is not applied. */
    fun addButton(action: ButtonListener?, caption: CharSequence?, color: Int) = addButton(action, caption)

    fun setConfirmButton(caption: CharSequence?, action: ButtonListener?, color: Int) = setConfirmButton(caption, action)
}
