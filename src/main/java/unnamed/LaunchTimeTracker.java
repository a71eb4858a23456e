/*
 * Records an elapsed-realtime mark when the home screen is created. On the first focus after that
 * mark, it reports the gap in milliseconds through Analytics, once per process.
 */
package unnamed;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Times the home screen: from its creation to its first window focus, reported once per process.
 */
public final class LaunchTimeTracker {
    public static final LaunchTimeTracker INSTANCE = new LaunchTimeTracker();

    /**
     * -1 means no mark yet, so a focus that comes before markMainCreate reports nothing.
     */
    private long mainCreateTime = -1;
    private boolean reported;

    private LaunchTimeTracker() {
    }

    public void markMainCreate() {
        mainCreateTime = SystemClock.elapsedRealtime();
    }

    public void markMainFocused() {
        if (reported || mainCreateTime < 0) {
            return;
        }
        // Set before reporting, so later focus events are ignored even if markMainCreate runs
        // again.
        reported = true;
        Map<String, String> params = new HashMap<>();
        // Created at 10000 ms and focused at 10850 ms gives "850".
        params.put("main_create_to_focus_time", String.valueOf(SystemClock.elapsedRealtime() - mainCreateTime));
        Analytics.report("main_launch_time", params);
    }
}
