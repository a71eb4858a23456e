/*
 * Static helpers that write ad messages to the Android log: plain records at info level under this
 * class's own tag, warnings and errors under whatever tag the caller passes.
 */
package unnamed;

import android.util.Log;

import com.kwai.ad.framework.model.AdWrapper;

public final class AdLogger {
    private static final String TAG = "AdLogger";

    /** Told each ad log as it is built, before it is encoded. */
    public interface Listener {
        void onBuildLog(AdWrapper adWrapper, ClientAdLog adLog, int actionType);
    }

    private AdLogger() {
    }

    /**
     * String.valueOf writes a null text as the word null instead of throwing.
     */
    public static void log(LogText text) {
        Log.i(TAG, String.valueOf(text));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void warn(String tag, String message, Exception error) {
        Log.w(tag, message, error);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
