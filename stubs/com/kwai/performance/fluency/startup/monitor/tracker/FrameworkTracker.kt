// Stand-in for the vendor's start-up monitor SDK (com.kwai.performance), which is not served: records the time of each activity step.
package com.kwai.performance.fluency.startup.monitor.tracker

import android.app.Activity
import android.os.Bundle
import com.kwai.performance.fluency.startup.monitor.tracker.base.Tracker

class FrameworkTracker : Tracker() {
    private fun step(activity: Activity, name: String) {
        trackTime("${activity.javaClass.simpleName}_$name")
    }

    fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) = step(activity, "PRE_CREATE")
    fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = step(activity, "CREATE")
    fun onActivityPostCreated(activity: Activity, savedInstanceState: Bundle?) = step(activity, "POST_CREATE")
    fun onActivityPreStarted(activity: Activity) = step(activity, "PRE_START")
    fun onActivityPostStarted(activity: Activity) = step(activity, "POST_START")
    fun onActivityPreResumed(activity: Activity) = step(activity, "PRE_RESUME")
    fun onActivityPostResumed(activity: Activity) = step(activity, "POST_RESUME")
    fun onActivityPostDestroyed(activity: Activity) = step(activity, "POST_DESTROY")
}
