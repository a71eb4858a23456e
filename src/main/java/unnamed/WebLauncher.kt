package unnamed

import android.app.Activity
import android.net.Uri
import com.kwai.videoeditor.activity.WebActivity

/**
 * Opens a web address in the app's own web screen.
 */
class WebLauncher private constructor() {
    fun buildUri(url: String): Uri.Builder = Uri.parse(url).buildUpon()

    fun open(uri: Uri.Builder, activity: Activity) = WebActivity.start(uri.build(), activity)

    companion object {
        @JvmField
        val instance = WebLauncher()
    }
}
