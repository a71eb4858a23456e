package unnamed

import android.app.Activity
import com.kwai.ad.framework.model.AdWrapper

/**
 * Handles clicks on an ad for the ad pages; one instance is shared by the pages of one ad.
 */
class AppStatHelper {
    /** A click opens the ad's landing page; the click is logged with where it came from. */
    fun handleAdClick(adWrapper: AdWrapper?, activity: Activity?, options: ActionOptions) {
        if (adWrapper == null || activity == null) return
        AdLogReporter.getInstance().newEvent(2, adWrapper.getAdLogWrapper())
            .withPackage { it.clientParams.reasonType = options.from }
            .report()
        AdLandingPageHelper.open(adWrapper, options.from, activity, this)
    }

    class ActionOptions {
        var clicked: Boolean = false
        var from: Int = 0

        companion object {
            @JvmStatic
            fun create(): ActionOptions = ActionOptions()
        }
    }
}
