// Stand-in for the Yoda web container's default config listener behaviour, which is not served: a failed request is logged.
package unnamed;

import android.util.Log;

public class ConfigUpdateListenerDefaults {
    public static void onConfigFailed(ConfigUpdateListener listener, ConfigRequestError error) {
        Log.w("Yoda", "config request failed: " + error.message);
    }
}
