package unnamed

import android.app.Activity
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup

/** Makes the view a guide shows next to its highlighted area. */
interface CustomViewProvider {
    fun createView(activity: Activity, parent: ViewGroup, targetRect: RectF): View
}
