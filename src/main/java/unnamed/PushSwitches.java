package unnamed;

import androidx.core.app.NotificationManagerCompat;

/** Whether the user lets the app show notifications. */
public final class PushSwitches {
    private PushSwitches() {
    }

    public static boolean isEnabled() {
        return NotificationManagerCompat.from(AppContext.getContext()).areNotificationsEnabled();
    }
}
