// Stand-in for the Yoda web container's performance tracker, which is not served: each step's time is logged.
package unnamed;

import android.util.Log;

public class PerformanceTracker {
    public static void record(String event, long startTime, long endTime) {
        Log.d("Yoda", event + " cost " + (endTime - startTime) + " ms");
    }
}
