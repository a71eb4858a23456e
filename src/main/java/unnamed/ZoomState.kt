/*
 * Holds a Tracker2 and a scale that starts at 1 and can be set only inside this class.
 */
package unnamed

internal class ZoomState {
    init {
        BoundedQueue(10)
    }
    val tracker = Tracker2()
    var scale = 1f
        private set
}
