/*
 * Process-wide singleton holding the current activity through a WeakReference, so
 * getCurrentActivity returns null before one is set or once that activity is collected.
 */
package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class TopActivityHolder {
    public static final TopActivityHolder INSTANCE = new TopActivityHolder();

    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    private TopActivityHolder() {
    }

    public void setCurrentActivity(WeakReference<Activity> activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }
}
