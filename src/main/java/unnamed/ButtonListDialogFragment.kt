/*
 * Setters fill the title, message, background and button list before the dialog is shown.
 * onCreateView then builds every view in code: a full-screen tinted mask that dismisses on a tap,
 * with a vertical sheet at its bottom holding the rows. onStart clears the window background and
 * makes the window fill the screen, so the mask covers everything.
 */
package unnamed

import android.app.DialogFragment
import android.app.FragmentManager
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A bottom sheet of a title, a message and a list of buttons; each button calls its listener and
 * closes the sheet. The base of ConfirmDialogFragment and ConfirmDialogFragment2.
 */
@Suppress("DEPRECATION")
abstract class ButtonListDialogFragment : DialogFragment() {
    class DialogConfig {
        /**
         * The default mask is black at alpha 0x80, about half opaque.
         */
        var dialogMaskBg: Int = Color.parseColor("#80000000")
    }

    private class Button(
        val caption: CharSequence?,
        val onClick: ((View) -> Unit)?,
        val isCancel: Boolean,
        var textColorRes: Int = 0
    )

    val dialogConfig = DialogConfig()
    /**
     * These are read only in onCreateView, so changes made after the view exists do not show.
     */
    private var title: CharSequence? = null
    private var message: CharSequence? = null
    private var background: Drawable? = null
    private val buttons = ArrayList<Button>()

    fun setTitle(title: CharSequence?) {
        this.title = title
    }

    fun setMessage(message: CharSequence?) {
        this.message = message
    }

    fun setBgDrawable(drawable: Drawable?) {
        background = drawable
    }

    /**
     * Buttons keep their order of adding within each kind, and cancel buttons are laid out after
     * all confirming ones.
     */
    protected fun addButton(caption: CharSequence?, isCancel: Boolean, onClick: ((View) -> Unit)?) {
        buttons.add(Button(caption, onClick, isCancel))
    }

    /** Colours the last confirming button added. */
    fun setConfirmTextColor(colorRes: Int) {
        // With buttons OK, Cancel, Save added in that order, Save gets the colour; when only
        // cancel buttons exist, nothing changes.
        buttons.lastOrNull { !it.isCancel }?.textColorRes = colorRes
    }

    fun showDialog(manager: FragmentManager, tag: String?) = show(manager, tag)

    fun dismissDialog() = dismissAllowingStateLoss()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val mask = FrameLayout(context)
        mask.setBackgroundColor(dialogConfig.dialogMaskBg)
        mask.setOnClickListener { dismissAllowingStateLoss() }
        val sheet = LinearLayout(context)
        sheet.orientation = LinearLayout.VERTICAL
        // The clickable sheet takes its own taps, so a tap inside it does not reach the mask's
        // dismiss listener.
        sheet.isClickable = true
        if (background != null) {
            sheet.background = background
        } else {
            sheet.setBackgroundColor(Color.WHITE)
        }
        // Every title, message and button row gets 16dp of padding on each side.
        val padding = DisplayUtils.dp2px(context, 16f)
        if (!title.isNullOrEmpty()) {
            sheet.addView(textRow(context, title, padding).apply { setTypeface(typeface, Typeface.BOLD) })
        }
        if (!message.isNullOrEmpty()) {
            sheet.addView(textRow(context, message, padding))
        }
        // Confirming buttons come first: Cancel, OK, Delete added in that order, with Cancel as
        // the cancel button, show as OK, Delete, Cancel.
        for (button in buttons.filter { !it.isCancel } + buttons.filter { it.isCancel }) {
            val row = textRow(context, button.caption, padding)
            // 0 means no colour was set, and the row keeps the TextView default; any other value
            // is a colour resource resolved through the context.
            if (button.textColorRes != 0) {
                row.setTextColor(context.getColor(button.textColorRes))
            }
            row.setOnClickListener { view ->
                button.onClick?.invoke(view)
                // The sheet is dismissed after the listener runs; allowing state loss keeps the
                // dismiss from throwing after the state was saved.
                dismissAllowingStateLoss()
            }
            sheet.addView(row)
        }
        // Full width, wrapped height and bottom gravity put the sheet at the foot of the screen,
        // with the mask showing above it.
        mask.addView(sheet, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        return mask
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            // A transparent window and a full-screen layout replace the default dialog frame, so
            // the mask's own tint spans the screen.
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    private fun textRow(context: android.content.Context, text: CharSequence?, padding: Int): TextView {
        val view = TextView(context)
        view.text = text
        view.gravity = Gravity.CENTER
        view.setPadding(padding, padding, padding, padding)
        return view
    }
}
