package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;

import com.kwai.ad.framework.model.AdWrapper;

/** Opens an ad's landing page. */
public final class AdLandingPageHelper {
    private AdLandingPageHelper() {
    }

    /** Opens the ad's web url; an ad without a network url opens nothing. */
    public static boolean open(AdWrapper adWrapper, int from, Activity activity, AppStatHelper helper) {
        if (adWrapper == null || activity == null || !URLUtil.isNetworkUrl(adWrapper.url)) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adWrapper.url)));
            return true;
        } catch (ActivityNotFoundException e) {
            AdLogger.warn("AdLandingPageHelper", "no activity for " + adWrapper.url, e);
            return false;
        }
    }
}
