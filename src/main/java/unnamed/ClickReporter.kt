package unnamed

import android.view.View

/** Reports a tap on a view, named by its resource id. */
object ClickReporter {
    @JvmStatic
    fun report(view: View) {
        val name = if (view.id != View.NO_ID) {
            try {
                view.resources.getResourceEntryName(view.id)
            } catch (e: android.content.res.Resources.NotFoundException) {
                view.id.toString()
            }
        } else {
            view.javaClass.simpleName
        }
        Analytics.logEvent("view_click", mapOf("view" to name))
    }
}
