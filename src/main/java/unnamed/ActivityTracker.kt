/*
 * Keeps a set of keys for activities that have been created and not yet destroyed, and forwards
 * each activity's start and stop to ActivityLogger by simple class name. Nothing is tracked until
 * registerLifecycle has been called with the Application, so activities created before that call
 * never enter the set.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle

import java.util.HashSet

class ActivityTracker {

    val activeActivityKeys = HashSet<String>()

    fun registerLifecycle(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activeActivityKeys.add(activityKey(activity))
            }

            override fun onActivityDestroyed(activity: Activity) {
                activeActivityKeys.remove(activityKey(activity))
            }

            override fun onActivityStarted(activity: Activity) {
                ActivityLogger.activityStarted(activity.javaClass.simpleName)
            }

            override fun onActivityStopped(activity: Activity) {
                ActivityLogger.activityStopped(activity.javaClass.simpleName)
            }

            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {}

        })
    }

    /**
     * The key is the full class name followed by hashCode, so two live instances of the same
     * activity class normally get different keys.
     */
    private fun activityKey(activity: Activity): String = "${activity.javaClass.name}${activity.hashCode()}"
}
