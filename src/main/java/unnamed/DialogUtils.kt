/*
 * Each window setter acts only when the fragment's dialog and window already exist, and does
 * nothing otherwise. These calls therefore belong after the dialog is created, for example in
 * onStart. setStyle makes the same check to choose between the fragment's style and the window's
 * animations, and setTheme is only another name for it.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.fragment.app.DialogFragment

/**
 * Window settings for dialog fragments, and the loading dialog.
 */
object DialogUtils {
    @JvmStatic
    fun setLayout(fragment: DialogFragment, width: Int, height: Int) {
        fragment.dialog?.window?.setLayout(width, height)
    }

    @JvmStatic
    fun setGravity(fragment: DialogFragment, gravity: Int) {
        fragment.dialog?.window?.setGravity(gravity)
    }

    @JvmStatic
    fun setBackground(fragment: DialogFragment, drawable: Drawable) {
        fragment.dialog?.window?.setBackgroundDrawable(drawable)
    }

    /** Before the dialog exists this sets the fragment's style; afterwards the window's animations. */
    @JvmStatic
    fun setStyle(fragment: DialogFragment, styleRes: Int) {
        val window = fragment.dialog?.window
        if (window == null) {
            // This takes effect only because no dialog exists yet; the new style is used when the
            // dialog is created.
            fragment.setStyle(DialogFragment.STYLE_NO_TITLE, styleRes)
        } else {
            // Once the window exists, the resource is used as an animation style, not as a theme.
            window.setWindowAnimations(styleRes)
        }
    }

    @JvmStatic
    fun setTheme(fragment: DialogFragment, styleRes: Int) = setStyle(fragment, styleRes)

    @JvmStatic
    fun createLoadingDialog(message: CharSequence?, context: Context): LoadingDialog2 = LoadingDialog2(context, message)
}
