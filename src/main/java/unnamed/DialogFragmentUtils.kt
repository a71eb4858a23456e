/*
 * setStyle applies STYLE_NO_TITLE with a theme and counts only before the dialog is created. The
 * window setters go through withWindow, which acts at once when the window exists and otherwise
 * delays the change.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/** Style and window settings for dialog fragments; window settings wait for the dialog's window. */
object DialogFragmentUtils {

    fun setStyle(fragment: DialogFragment, theme: Int) = fragment.setStyle(DialogFragment.STYLE_NO_TITLE, theme)

    fun setWindowSize(fragment: DialogFragment, width: Int, height: Int) =
        withWindow(fragment) { it.setLayout(width, height) }

    fun setWindowBackground(fragment: DialogFragment, background: Drawable) =
        withWindow(fragment) { it.setBackgroundDrawable(background) }

    private fun withWindow(fragment: DialogFragment, action: (Window) -> Unit) {
        val window = fragment.dialog?.window
        if (window != null) {
            action(window)
            return
        }
        // Before onCreateDialog there is no window yet, so this waits for ON_START, when the
        // dialog exists. Each early call adds its own observer.
        fragment.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: androidx.lifecycle.LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_START) {
                    // The observer removes itself first, so the action runs at most once per call.
                    fragment.lifecycle.removeObserver(this)
                    // If there is still no window at ON_START, the change is dropped and not
                    // retried.
                    fragment.dialog?.window?.let(action)
                }
            }
        })
    }
}
