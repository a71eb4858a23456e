/*
 * Logs one analytics event each time the like guide is shown.
 */
package unnamed

object LikeGuideTracker {
    fun trackShown() = Analytics.logEvent("like_guide_show")
}
