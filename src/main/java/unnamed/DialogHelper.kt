package unnamed

import android.app.Activity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

object DialogHelper {
    /** Whether the fragment is a dialog fragment whose dialog is on screen. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isShowing(fragment: android.app.Fragment?): Boolean =
        fragment is android.app.DialogFragment && fragment.dialog?.isShowing == true

    @JvmStatic
    fun isShowing(fragment: androidx.fragment.app.Fragment?): Boolean =
        fragment is DialogFragment && fragment.dialog?.isShowing == true

    /** Whether any dialog fragment of the activity is on screen. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isShowing(activity: Activity?): Boolean {
        if (activity == null) return false
        if (activity is FragmentActivity && activity.supportFragmentManager.fragments.any { isShowing(it) }) return true
        return activity.fragmentManager.fragments.any { isShowing(it) }
    }
}
