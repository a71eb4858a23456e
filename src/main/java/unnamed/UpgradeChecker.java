package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * An install or an update needs one pass through the splash; the version that last passed is kept.
 */
public final class UpgradeChecker {
    private static final String PREFS = "upgrade_checker";
    private static final String KEY_VERSION = "last_started_version";

    private UpgradeChecker() {
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isUpgradeRequired() {
        return prefs().getLong(KEY_VERSION, -1) != EditorResManager.currentVersionCode();
    }

    public static void markUpgraded() {
        prefs().edit().putLong(KEY_VERSION, EditorResManager.currentVersionCode()).apply();
    }
}
