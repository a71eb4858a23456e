/*
 * Counts started activities to turn per-activity callbacks into app-wide foreground and background
 * events for the registered listeners. addListener attaches the callbacks itself through the
 * application context when init has not run.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells listeners when the app comes to the foreground (its first activity starts) and goes to
 * the background (its last started activity stops). It is attached to the application by init.
 */
object AppLifecycleMonitor : Application.ActivityLifecycleCallbacks {
    interface AppStateListener {
        fun onForeground() {}

        fun onBackground() {}
    }

    /**
     * Copy-on-write, so a listener can add or remove listeners while being notified without
     * breaking the loop.
     */
    private val listeners = CopyOnWriteArrayList<AppStateListener>()
    private var startedActivities = 0
    private var attached = false

    @JvmStatic
    fun init(application: Application) {
        // Guards against registering twice, which would count each start and stop twice.
        if (!attached) {
            attached = true
            application.registerActivityLifecycleCallbacks(this)
        }
    }

    @JvmStatic
    fun addListener(listener: AppStateListener) {
        listeners.add(listener)
        if (!attached) {
            (AppContext.getContext().applicationContext as? Application)?.let { init(it) }
        }
    }

    @JvmStatic
    fun removeListener(listener: AppStateListener) {
        listeners.remove(listener)
    }

    override fun onActivityStarted(activity: Activity) {
        // Post-increment: the check sees the old count, so only the step from 0 to 1 fires
        // onForeground.
        if (startedActivities++ == 0) {
            listeners.forEach { it.onForeground() }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // The > 0 guard keeps the count from going below zero when stops outnumber the starts
        // recorded.
        if (startedActivities > 0 && --startedActivities == 0) {
            listeners.forEach { it.onBackground() }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
