package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Drops a second copy of a screen that the launcher starts while the task already holds one: the
 * system marks that start with FLAG_ACTIVITY_BROUGHT_TO_FRONT.
 */
public final class ActivityGuard {
    private ActivityGuard() {
    }

    public static boolean shouldFinish(Activity activity, Class<? extends Activity> screen) {
        Intent intent = activity.getIntent();
        if (intent != null && screen.isInstance(activity) && !activity.isTaskRoot()
                && (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            activity.finish();
            return true;
        }
        return false;
    }
}
