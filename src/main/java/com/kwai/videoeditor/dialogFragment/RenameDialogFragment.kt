/*
 * Shows a small dialog for editing a title, with a heading and two button labels read from the
 * arguments Bundle that create builds. onViewCreated fills these texts and wires both buttons.
 * Once the field has been laid out, it opens the keyboard and seeds the field with the current
 * title. Each button reports to whichever parent fragment or activity implements
 * RenameDialogInterface and then dismisses the dialog. Hosts read the typed text through the
 * public editText property.
 */
package com.kwai.videoeditor.dialogFragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.BaseDialogFragment
import com.kwai.videoeditor.R
import com.kwai.videoeditor.widget.customView.customeditorview.ClearableEditText
import unnamed.DialogFragmentUtils
import unnamed.KeyboardUtils

class RenameDialogFragment : BaseDialogFragment() {
    /**
     * Filled from the "projectEntityTitle" argument in onViewCreated; it stays empty before then,
     * and also when that argument is missing.
     */
    var projectEntityTitle: String = ""
        private set
    private var result = 0

    interface RenameDialogInterface {
        fun onPositiveClick(dialog: RenameDialogFragment)
        fun onNegativeClick(dialog: RenameDialogFragment)
    }

    /**
     * Adapter for hosts that prefer confirm and cancel names: its defaults forward positive clicks
     * to onRenameConfirm and negative clicks to onRenameCancel.
     */
    interface RenameDialogListener : RenameDialogInterface {
        fun onRenameConfirm(dialog: RenameDialogFragment)
        fun onRenameCancel(dialog: RenameDialogFragment)
        override fun onPositiveClick(dialog: RenameDialogFragment) = onRenameConfirm(dialog)
        override fun onNegativeClick(dialog: RenameDialogFragment) = onRenameCancel(dialog)
    }

    companion object {

        /**
         * Stores every parameter in the arguments Bundle under fixed keys, which onViewCreated and
         * projectEntityId read back; a null text leaves the matching TextView empty.
         */
        fun create(
            text: String?,
            entityId: Long, tag: String,
            title: String?,
            positiveBtnText: String?, negativeBtnText: String?
        ): RenameDialogFragment {
            val dialog = RenameDialogFragment()
            val args = Bundle()
            args.putString("projectEntityTitle", text)
            args.putLong("entityId", entityId)
            args.putString("tag", tag)
            args.putString("title", title)
            args.putString("positive_btn_text", positiveBtnText)
            args.putString("negative_btn_text", negativeBtnText)
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * Read once on first access; it yields 0 when there are no arguments, and Bundle.getLong also
     * returns 0 when the key is absent.
     */
    val projectEntityId by lazy {
        arguments?.getLong("entityId") ?: 0L
    }
    /**
     * Looks for a parent fragment implementing the interface first, then the activity. It is
     * resolved on the first button click and then cached. When neither implements it, the value is
     * null and a button only dismisses the dialog.
     */
    private val dialogInterface by lazy {
        parentFragment as? RenameDialogInterface ?: activity as? RenameDialogInterface
    }
    /**
     * Set in onViewCreated; hosts read the entered text from here inside their callbacks.
     */
    var editText: ClearableEditText? = null
        private set

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_rename_dialog, container)
    }

    /**
     * The dialog style, wrap-content window size and transparent background are reapplied each
     * time the dialog starts.
     */
    override fun onStart() {
        super.onStart()
        DialogFragmentUtils.run {
            setStyle(this@RenameDialogFragment, R.style.Theme_Dialog_NoTitleBar_TransLucentBlack)
            setWindowSize(this@RenameDialogFragment, WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT)
            setWindowBackground(this@RenameDialogFragment, ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        editText = view.findViewById<ClearableEditText>(com.zone.max.R.id.input_edit_text)
        arguments?.getString("tag")
        projectEntityTitle = arguments?.getString("projectEntityTitle") ?: ""

        requireView().findViewById<TextView>(R.id.title_text).apply {
            text = arguments?.getString("title")
            paint.isFakeBoldText = true
        }
        requireView().findViewById<TextView>(R.id.tv_btn_left).text =
            arguments?.getString("negative_btn_text")
        requireView().findViewById<TextView>(R.id.tv_btn_right).text =
            arguments?.getString("positive_btn_text")

        // Negative button: the host is notified first, then the dialog is dismissed.
        requireView().findViewById<TextView>(R.id.tv_btn_left)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    result = 2
                    dialogInterface?.onNegativeClick(this@RenameDialogFragment)
                    dismissAllowingStateLoss()
                }
            })

        requireView().findViewById<TextView>(R.id.tv_btn_right)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The positive callback is posted to the edit text's queue, so it runs after
                    // this handler has finished and dismissal has been requested, not inside the
                    // click itself.
                    view.findViewById<ClearableEditText>(com.zone.max.R.id.input_edit_text)?.post(object :Runnable{
                        override fun run() {
                            dialogInterface?.onPositiveClick(this@RenameDialogFragment)
                        }
                    })
                    result = 1
                    dismissAllowingStateLoss()
                }
            })
        // Posted so that the keyboard and text setup run after onViewCreated has returned, rather
        // than during it.
        requireView().findViewById<ClearableEditText>(R.id.input_edit_text)?.post(object :Runnable{
            override fun run() {
                KeyboardUtils.showKeyboard(requireView().findViewById<ClearableEditText>(R.id.input_edit_text))
                // An empty title returns right after the keyboard is shown, so no length filter is
                // installed here and the field is not filled.
                if (projectEntityTitle.isNullOrEmpty()) {
                    return
                }
                // Titles longer than the default limit keep their full length
                if (projectEntityTitle.length > 22) {
                    // Example: a 30-character title gets LengthFilter(30) and is not cut when set
                    // below. A 10-character title takes the else branch and gets LengthFilter(22).
                    requireView().findViewById<ClearableEditText>(R.id.input_edit_text).filters =
                        arrayOf<InputFilter>(LengthFilter(projectEntityTitle.length))
                } else {
                    requireView().findViewById<ClearableEditText>(R.id.input_edit_text).filters =
                        arrayOf<InputFilter>(LengthFilter(22))
                }
                // The filter goes in before setText because input filters also act on text set
                // from code; the caret is then placed at the end of the title.
                editText?.setText(projectEntityTitle)
                editText?.setSelection(projectEntityTitle.length)

            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
