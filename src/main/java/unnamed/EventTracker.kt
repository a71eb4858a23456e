/*
 * Sends a named action and its parameters to Analytics.logEvent.
 */
package unnamed

object EventTracker {
    fun report(action: String, params: Map<String, String>) = Analytics.logEvent(action, params)
}
