/*
 * Opens a page by logging the request, taking a context from Neptune's host and starting a
 * NeptuneFlutterActivity. The intent is built from the URL, the request code, a black background
 * and UserSettingsHostPage.
 */
package unnamed

import com.kwai.flutter.UserSettingsHostPage
import com.kwai.videoeditor.neptune.Neptune
import com.kwai.videoeditor.neptune.NeptuneFlutterActivity

class DefaultPageOpener : PageOpener() {

    override fun openPage(url: String, requestCode: Int) {
        val logger = Neptune.logger
        logger.log("DefaultPageOpener", "try to openPage: $url $requestCode ${Neptune.host?.name}")

        // With no host or no context, the method returns after the first log line and starts
        // nothing.
        val context = Neptune.host?.context ?: return
        Neptune.logger.log("DefaultPageOpener", "openPage: $url $requestCode")

        val intent = NeptuneFlutterActivity.createIntent(
            context,
            url,
            requestCode,
            Neptune.BackgroundColor.Black,
            UserSettingsHostPage::class.java
        )

        context.startActivity(intent)
    }
}
