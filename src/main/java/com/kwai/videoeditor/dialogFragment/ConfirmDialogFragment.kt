/*
 * Shows a confirm dialog with a title and two buttons, built through Builder.create. The texts
 * live in the fragment's arguments. Each click looks up the listener afresh, preferring the parent
 * fragment, then the activity. Negative clicks reach onCancel and positive clicks reach onConfirm;
 * with no listener a click only closes the dialog.
 */
package com.kwai.videoeditor.dialogFragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Asks the user to confirm with a title, a continue (cancel) and an exit (confirm) button. The
 * answer goes to the parent fragment or the activity, whichever is a [ConfirmDialogListener].
 */
class ConfirmDialogFragment : DialogFragment() {

    /**
     * The default methods chain: onButtonClick to onConfirmOptionSelected, onCancel to
     * onConfirmContinue, onConfirm to onConfirmExit. An implementer may override either name of a
     * pair; unoverridden ends do nothing.
     */
    interface ConfirmDialogListener {
        fun onButtonClick(dialogFragment: ConfirmDialogFragment, i: Int) = onConfirmOptionSelected(dialogFragment, i)

        fun onConfirmOptionSelected(dialogFragment: ConfirmDialogFragment, id: Int) {}

        fun onCancel(dialogFragment: ConfirmDialogFragment) = onConfirmContinue(dialogFragment)

        fun onConfirmContinue(dialogFragment: ConfirmDialogFragment) {}

        fun onConfirm(dialogFragment: ConfirmDialogFragment) = onConfirmExit(dialogFragment)

        fun onConfirmExit(dialogFragment: ConfirmDialogFragment) {}
    }

    object Builder {
        /**
         * The texts go into arguments so they survive the fragment being re-created.
         */
        fun create(tag: String, title: String, cancelText: String, confirmText: String): ConfirmDialogFragment {
            return ConfirmDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_TAG, tag)
                    putString(KEY_TITLE, title)
                    putString(KEY_CANCEL, cancelText)
                    putString(KEY_CONFIRM, confirmText)
                }
            }
        }
    }

    /**
     * Resolved on each click rather than cached, so a re-created host is found.
     */
    private val listener: ConfirmDialogListener?
        get() = parentFragment as? ConfirmDialogListener ?: activity as? ConfirmDialogListener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment was not made with arguments, as Builder.create does.
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(KEY_TITLE))
            .setNegativeButton(args.getString(KEY_CANCEL)) { _, _ -> listener?.onCancel(this) }
            .setPositiveButton(args.getString(KEY_CONFIRM)) { _, _ -> listener?.onConfirm(this) }
            .create()
    }

    companion object {
        private const val KEY_TAG = "tag"
        private const val KEY_TITLE = "title"
        private const val KEY_CANCEL = "cancel"
        private const val KEY_CONFIRM = "confirm"

        val builder = Builder
    }
}
