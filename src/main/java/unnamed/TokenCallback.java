/*
 * Receives token refreshes with a Context, and token changes without one.
 */
package unnamed;

import android.content.Context;

public interface TokenCallback {
    void onTokenRefresh(Context context, String token);

    void onTokenChanged(String token);
}
