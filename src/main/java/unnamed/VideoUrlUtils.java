/*
 * Static helpers for choosing a playable address from a list of candidates; the class has no
 * instances.
 */
package unnamed;

import android.text.TextUtils;

import java.util.List;

public final class VideoUrlUtils {
    private VideoUrlUtils() {
    }

    /** The first non-empty url, or null. */
    public static String pickUrl(List<String> urls) {
        if (urls == null) {
            return null;
        }
        // Null and empty entries are skipped: for a list of null, an empty string, then a and b,
        // the result is a.
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return null;
    }
}
