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

    override fun onStart() {
        super.onStart()
        config.cancelable?.let { isCancelable = it }
        config.autoDismiss?.let { dialog?.setCanceledOnTouchOutside(it) }
        config.backEnable?.let { enabled ->
            dialog?.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK && !enabled }
        }
        dialog?.window?.let {
            val mask = config.dialogMaskBg
            it.setBackgroundDrawable(ColorDrawable(mask ?: Color.TRANSPARENT))
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                if (mask == null) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT)
            config.contentGravity?.let { gravity -> it.setGravity(gravity) }
            if (config.focusable == false) {
                it.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            }
        }
    }

    class DialogConfig {
        internal var contentGravity: Int? = null
        internal var appearAnimStyle: Int? = null
        internal var autoDismiss: Boolean? = null
        internal var focusable: Boolean? = null
        internal var cancelable: Boolean? = null
        internal var backEnable: Boolean? = null
        internal var interpolator: Int? = null
        internal var dialogMaskBg: Int? = null

        fun setContentGravity(gravity: Int) = apply { contentGravity = gravity }
        fun setAppearAnimStyle(style: Int) = apply { appearAnimStyle = style }
        fun setAutoDismiss(dismiss: Boolean) = apply { autoDismiss = dismiss }
        fun setFocusable(focus: Boolean) = apply { focusable = focus }
        fun setCancelable(cancel: Boolean) = apply { cancelable = cancel }
        fun setBackEnable(enable: Boolean) = apply { backEnable = enable }
        fun setInterpolator(interpolatorRes: Int) = apply { interpolator = interpolatorRes }
        fun setDialogMaskBg(color: Int) = apply { dialogMaskBg = color }
    }

    fun showDialog(manager: FragmentManager, tag: String?) = show(manager, tag)

    fun dismissDialog() = dismissAllowingStateLoss()
}
