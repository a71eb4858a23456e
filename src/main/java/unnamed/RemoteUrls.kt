package unnamed

import android.net.Uri

/** In-app pages opened by URI from the home. */
object RemoteUrls {
    @JvmStatic
    fun labUrl(): Uri = Uri.parse("editorapp://krn?packageName=remove-watermark")
}
