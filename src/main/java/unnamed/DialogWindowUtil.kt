/*
 * Each setter acts on the fragment's current dialog and does nothing while there is no dialog.
 */
package unnamed

import android.graphics.drawable.Drawable
import androidx.fragment.app.DialogFragment

/** Sets a dialog fragment's window once its dialog exists (from onStart on). */
object DialogWindowUtil {

    fun setTheme(fragment: DialogFragment, themeRes: Int) {
        // This sets the theme on the dialog's context; views that are already inflated keep their
        // old look.
        fragment.dialog?.context?.setTheme(themeRes)
    }

    fun setLayout(fragment: DialogFragment, width: Int, height: Int) {
        fragment.dialog?.window?.setLayout(width, height)
    }

    fun setGravity(fragment: DialogFragment, gravity: Int) {
        fragment.dialog?.window?.setGravity(gravity)
    }

    fun setBackground(fragment: DialogFragment, drawable: Drawable) {
        fragment.dialog?.window?.setBackgroundDrawable(drawable)
    }
}
