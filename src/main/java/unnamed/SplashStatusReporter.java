/*
 * Sends one splash_status analytics event carrying the splash type and status as decimal strings.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class SplashStatusReporter {
    private SplashStatusReporter() {
    }

    public static void report(int splashType, int status) {
        Map<String, String> params = new HashMap<>();
        params.put("splash_type", String.valueOf(splashType));
        params.put("status", String.valueOf(status));
        Analytics.report("splash_status", params);
    }
}
