package unnamed

import android.view.ViewGroup

/**
 * The view a Flutter page is drawn into and the page it shows. This build has no Flutter engine,
 * so the container stays as the native code fills it.
 */
class FlutterHost(val container: ViewGroup, val pageId: String)
