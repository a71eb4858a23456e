// Stand-in for React Native's ReactApplicationContext (com.facebook.react:react-android), which is not served: the JS engine is a host program.
package com.facebook.react.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the front activity itself by listening to the application's activity lifecycle and by
 * remembering an activity passed to the constructor, unlike React Native, where the host sets it
 * through onHostResume and clears it through onHostDestroy.
 */
public class ReactApplicationContext extends ContextWrapper {
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
        if (context instanceof Activity) {
            currentActivity = new WeakReference<>((Activity) context);
        }
        if (getBaseContext() instanceof Application) {
            ((Application) getBaseContext()).registerActivityLifecycleCallbacks(new ResumedActivityTracker());
        }
    }

    /** The activity in front, as React Native's host tracks it; null when none is resumed. */
    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    private class ResumedActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (currentActivity.get() == activity) {
                currentActivity = new WeakReference<>(null);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
