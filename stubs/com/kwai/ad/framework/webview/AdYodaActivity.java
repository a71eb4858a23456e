// Stand-in for the ad SDK's AdYodaActivity (its web page for an ad), which is not served: only the intent builder the ad code calls.
package com.kwai.ad.framework.webview;

import android.app.Activity;
import android.content.Intent;

import com.kwai.ad.framework.base.GifshowActivity;
import com.kwai.ad.framework.model.AdWrapper;

import java.io.Serializable;

/**
 * The activity has no body of its own, so the builder's intent starts a page that loads nothing.
 * The builder only stores its extras under these plain keys.
 */
public class AdYodaActivity extends GifshowActivity {
    public static IntentBuilder intentBuilder(Activity activity, String url) {
        return new IntentBuilder(activity, url);
    }

    public static class IntentBuilder {
        private final Intent intent;

        IntentBuilder(Activity activity, String url) {
            intent = new Intent(activity, AdYodaActivity.class);
            intent.putExtra("url", url);
        }

        public IntentBuilder setAdWrapper(AdWrapper adWrapper) {
            intent.putExtra("adWrapper", adWrapper);
            return this;
        }

        public IntentBuilder setAdPosition(int adPosition) {
            intent.putExtra("adPosition", adPosition);
            return this;
        }

        public IntentBuilder setShowSplashPopUp(boolean show) {
            intent.putExtra("showSplashPopUp", show);
            return this;
        }

        public IntentBuilder setSerializableExtra(Serializable extra) {
            intent.putExtra("serializableExtra", extra);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}
