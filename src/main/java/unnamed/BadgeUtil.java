package unnamed;

import android.content.Context;

/** The number shown on the app icon for unread pushes, kept in PushPreferences. */
public final class BadgeUtil {
    private BadgeUtil() {
    }

    public static void setBadgeCount(Context context, int count) {
        PushPreferences.getInstance().setShortcutBadgerCount(count);
        ShortcutBadgeHelper.refresh(context);
    }
}
