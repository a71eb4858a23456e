package unnamed

import android.app.Activity
import android.widget.Toast
import com.zone.max.R

/**
 * Tells the user when a routed Flutter page could not be opened.
 */
class NeptuneRouteCallback(private val activity: Activity) {
    fun onRouteResult(uri: String, opened: Boolean) {
        if (!opened) {
            Logger2.warn("NeptuneRouteCallback", "page not opened: $uri")
            Toast.makeText(activity.applicationContext, R.string.all_invalid_param, Toast.LENGTH_SHORT).show()
        }
    }
}
