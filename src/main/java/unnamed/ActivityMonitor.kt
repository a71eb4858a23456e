package unnamed

/** The activities alive now, by class name plus instance hash. */
class ActivityMonitor(private val tracker: ActivityTracker) {
    fun getActivityStack(): ActivityMonitor = this

    fun getActivityNames(): List<String> = ArrayList(tracker.activeActivityKeys)
}
