/*
 * A per-process singleton that increments a launch counter kept in private shared preferences.
 */
package unnamed;

import android.content.Context;

/**
 * One-time work of a process's first home screen: counts the home launches.
 */
public final class MainLaunchInitializer {
    public static final MainLaunchInitializer INSTANCE = new MainLaunchInitializer();
    private static final String KEY_LAUNCH_COUNT = "main_launch_count";

    private boolean initialized;

    private MainLaunchInitializer() {
    }

    /**
     * Synchronized with the flag, so racing calls still count once; a missing key reads 0, so the
     * first launch stores 1.
     */
    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        android.content.SharedPreferences prefs = context.getSharedPreferences("main_launch", Context.MODE_PRIVATE);
        prefs.edit().putLong(KEY_LAUNCH_COUNT, prefs.getLong(KEY_LAUNCH_COUNT, 0) + 1).apply();
    }
}
