package unnamed;

import android.content.Context;

/** Shows the stored badge count on the launcher icon, through the launcher's badge broadcast. */
public final class ShortcutBadgeHelper {
    private ShortcutBadgeHelper() {
    }

    public static void refresh(Context context) {
        PushPreferences preferences = PushPreferences.getInstance();
        int count = preferences.getPenetrateBadgerCount() + preferences.getShortcutBadgerCount();
        android.content.Intent intent = new android.content.Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        context.sendBroadcast(intent);
    }
}
