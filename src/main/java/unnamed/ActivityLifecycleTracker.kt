/*
 * Turns each platform Activity lifecycle callback into finer pre/post events on the
 * FrameworkTracker. Each callback closes the previous phase with its post event and opens the next
 * phase with its pre event. The bundle from onActivityCreated is kept in a field so that
 * onActivityStarted can pass it to the post-created event. Post-resumed is deferred through the
 * main looper. Pause, stop and save-state are ignored.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.kwai.performance.fluency.startup.monitor.tracker.FrameworkTracker

/**
 * 注册在 Application 中用于监听 Activity 各种时机
 **/
internal class ActivityLifecycleTracker(val mTracker: FrameworkTracker) : Application.ActivityLifecycleCallbacks {
    /**
     * One slot shared by every activity, so it holds the bundle of whichever activity was created
     * most recently; it is null when that activity started fresh.
     */
    private var savedInstanceState: Bundle? = null

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        mTracker.onActivityPreCreated(activity, savedInstanceState)
        mTracker.onActivityCreated(activity, savedInstanceState)

        this.savedInstanceState = savedInstanceState
    }

    override fun onActivityStarted(activity: Activity) {
        mTracker.onActivityPostCreated(activity, savedInstanceState)
        mTracker.onActivityPreStarted(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        mTracker.onActivityPostStarted(activity)
        mTracker.onActivityPreResumed(activity)
        // Posting puts post-resumed in a later main-thread message, so it fires after the current
        // resume callback has returned.
        Handler(Looper.getMainLooper()).post {
            mTracker.onActivityPostResumed(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        mTracker.onActivityPostDestroyed(activity)
    }
}
