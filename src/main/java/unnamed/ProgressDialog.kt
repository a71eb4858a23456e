package unnamed

import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow

/**
 * Measures the soft keyboard: an invisible full-height popup over the activity resizes with the
 * keyboard, and each change of the part it loses at the bottom goes to the listener.
 */
class ProgressDialog(private val activity: Activity) : PopupWindow(activity) {
    private val content = View(activity)
    private var listener: KeyboardHeightListener? = null
    private var lastHeight = -1

    init {
        contentView = content
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        inputMethodMode = INPUT_METHOD_NEEDED
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(0))
        content.viewTreeObserver.addOnGlobalLayoutListener { measureKeyboard() }
    }

    fun setKeyboardHeightListener(listener: KeyboardHeightListener?) {
        this.listener = listener
    }

    /** Starts measuring once the activity's window is there. */
    fun start() {
        val parent = activity.window?.decorView ?: return
        if (!isShowing && parent.windowToken != null) {
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0)
        }
    }

    fun close() {
        listener = null
        dismiss()
    }

    private fun measureKeyboard() {
        val visible = Rect()
        content.getWindowVisibleDisplayFrame(visible)
        val keyboardHeight = (activity.resources.displayMetrics.heightPixels - visible.bottom).coerceAtLeast(0)
        if (keyboardHeight != lastHeight) {
            lastHeight = keyboardHeight
            listener?.setKeyboardHeight(keyboardHeight, activity.resources.configuration.orientation)
        }
    }
}
