/*
 * Logs each activity lifecycle callback at info level, with the activity's class name and hex
 * identity hash, so two instances of one screen can be told apart. start registers this single
 * object with the application once; every override passes its step name to trace.
 */
package com.kwai.videoeditor.utils.tracer

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

/** Logs each activity lifecycle step, so the log shows the path that led to a failure. */
object LifecycleTracer : Application.ActivityLifecycleCallbacks {
    private const val TAG = "LifecycleTracer"
    /**
     * Stops a second start from registering again, which would log each step twice; it is not
     * synchronized.
     */
    private var started = false

    fun start(application: Application) {
        if (started) {
            return
        }
        started = true
        application.registerActivityLifecycleCallbacks(this)
    }

    private fun trace(activity: Activity, step: String) {
        // A hashCode of 255 is written as "ff", giving a line such as "Foo@ff onResume".
        Log.i(TAG, "${activity.javaClass.simpleName}@${Integer.toHexString(activity.hashCode())} $step")
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = trace(activity, "onCreate")
    override fun onActivityStarted(activity: Activity) = trace(activity, "onStart")
    override fun onActivityResumed(activity: Activity) = trace(activity, "onResume")
    override fun onActivityPaused(activity: Activity) = trace(activity, "onPause")
    override fun onActivityStopped(activity: Activity) = trace(activity, "onStop")
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = trace(activity, "onSaveInstanceState")
    override fun onActivityDestroyed(activity: Activity) = trace(activity, "onDestroy")
}
