package unnamed

import androidx.fragment.app.FragmentActivity

/** Offers a back press to the activity's fragments, topmost first. */
object BackPressHelper {
    fun handleBackPress(activity: FragmentActivity): Boolean {
        return activity.supportFragmentManager.fragments.asReversed().any {
            it.isAdded && it is BackPressListener && it.onBackPressed()
        }
    }
}
