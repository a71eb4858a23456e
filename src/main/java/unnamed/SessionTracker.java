package unnamed;

import android.app.Activity;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Measures how long the home screen stays in use; stop reports the time since the first start.
 */
public class SessionTracker {
    private long startTime = -1;
    private String page;

    public void start(Activity activity) {
        if (startTime < 0) {
            startTime = SystemClock.elapsedRealtime();
            page = activity.getClass().getSimpleName();
        }
    }

    public void stop() {
        if (startTime < 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("duration", String.valueOf(SystemClock.elapsedRealtime() - startTime));
        Analytics.report("session_duration", params);
        startTime = -1;
    }
}
