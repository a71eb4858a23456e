/*
 * Builds its layout in code: a centered vertical column with a spinner above a white message line,
 * on a transparent window.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A small modal spinner with an optional message, shown while work runs.
 */
class LoadingDialog2 @JvmOverloads constructor(context: Context, message: CharSequence? = null) : Dialog(context) {
    private val messageView: TextView

    init {
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.gravity = Gravity.CENTER
        // 16 dp of padding on each side, converted to pixels for this screen.
        val padding = DisplayUtils.dp2px(context, 16f)
        content.setPadding(padding, padding, padding, padding)
        content.addView(ProgressBar(context))
        messageView = TextView(context)
        messageView.setTextColor(Color.WHITE)
        messageView.gravity = Gravity.CENTER
        content.addView(messageView)
        setContentView(content)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Not cancelable by default; LoadingDialog turns this on only when it has a cancel
        // listener.
        setCancelable(false)
        setMessage(message)
    }

    fun setMessage(message: CharSequence?) {
        messageView.text = message
        // Null or empty hides the line entirely, so the spinner is centered alone.
        messageView.visibility = if (message.isNullOrEmpty()) android.view.View.GONE else android.view.View.VISIBLE
    }
}
