/*
 * A dialog fragment base whose look and behavior come from a DialogConfig the subclass fills
 * before the dialog is shown. onStart applies each option that is set and leaves the dialog's own
 * behavior where an option is null. The window is the exception: it always gets a background and a
 * layout. The window always fills the screen width, and its height wraps the content unless a mask
 * color is set.
 */
package unnamed

import android.app.DialogFragment
import android.app.FragmentManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.WindowManager

/**
 * Base of the app's full-width dialog fragments: a borderless window filling the screen width.
 */
@Suppress("DEPRECATION")
abstract class BaseDialogFragment2 : DialogFragment() {
    private val config = DialogConfig()

    /** How the dialog sits and behaves; a subclass sets it up before the dialog is shown. */
    fun getConfig(): DialogConfig = config

    val dialogConfig: DialogConfig
        get() = config

    override fun onStart() {
        super.onStart()
        config.isCancelable?.let { isCancelable = it }
        config.isAutoDismiss?.let { dialog?.setCanceledOnTouchOutside(it) }
        // With back disabled, the listener consumes every back key event, so the dialog stays
        // open; with back enabled it returns false and the default back handling runs.
        config.isBackEnable?.let { enabled ->
            dialog?.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK && !enabled }
        }
        dialog?.window?.let {
            val mask = config.dialogMaskBg
            it.setBackgroundDrawable(ColorDrawable(mask ?: Color.TRANSPARENT))
            // A mask color makes the window fill the screen, so the color covers everything behind
            // it. Without one the window is transparent and MATCH_PARENT by WRAP_CONTENT.
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                if (mask == null) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT)
            config.contentGravity?.let { gravity -> it.setGravity(gravity) }
            // Only an explicit false adds the flag; null and true leave focus as the window has
            // it.
            if (config.isFocusable == false) {
                it.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            }
        }
    }

    class DialogConfig {
        var contentGravity: Int? = null
        var appearAnimStyle: Int? = null
        var isAutoDismiss: Boolean? = null
        var isFocusable: Boolean? = null
        var isCancelable: Boolean? = null
        var isBackEnable: Boolean? = null
        var interpolator: Int? = null
        var dialogMaskBg: Int? = null

        fun setContentGravity(gravity: Int) = apply { contentGravity = gravity }
        fun setAppearAnimStyle(style: Int) = apply { appearAnimStyle = style }
        fun setAutoDismiss(dismiss: Boolean) = apply { isAutoDismiss = dismiss }
        fun setFocusable(focus: Boolean) = apply { isFocusable = focus }
        fun setCancelable(cancel: Boolean) = apply { isCancelable = cancel }
        fun setBackEnable(enable: Boolean) = apply { isBackEnable = enable }
        fun setInterpolator(interpolatorRes: Int) = apply { interpolator = interpolatorRes }
        fun setDialogMaskBg(color: Int) = apply { dialogMaskBg = color }
    }

    fun showDialog(manager: FragmentManager, tag: String?) = show(manager, tag)

    fun dismissDialog() = dismissAllowingStateLoss()
}
