package unnamed

import android.app.Application
import com.kwai.performance.fluency.startup.monitor.tracker.FrameworkTracker

/** App-wide parts the screens reach by static call. */
object AppComponents {
    /** Records the launcher screen's lifecycle steps into the start-up monitor. */
    @JvmStatic
    val frameworkTracker = FrameworkTracker()

    private val activityTracker: Application.ActivityLifecycleCallbacks = ActivityLifecycleTracker(frameworkTracker)

    @JvmStatic
    fun getActivityTracker(): Application.ActivityLifecycleCallbacks = activityTracker

    /** Holds the launch times; the application delegate. */
    @JvmStatic
    fun getStartTimeStore(): AppContext = AppContext.getInstance()
}
