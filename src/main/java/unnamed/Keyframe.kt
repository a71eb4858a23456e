/*
 * Base keyframe whose exposed value mirrors startValue when repeatCount is -1, and otherwise a
 * separately stored pending value. Ids come from a counter shared by all subclasses.
 */
package unnamed

abstract class Keyframe(
    val id: Int,
    var repeatCount: Int,
    startValue: Double,
    endValue: Double
) {
    private var pendingValue: Double = -1.0
    var startValue: Double = startValue
    var endValue: Double = endValue

    // A repeat count of -1 makes the value follow startValue.
    var value: Double
        get() = if (repeatCount == -1) {
            startValue
        } else {
            pendingValue
        }
        set(value) {
            pendingValue = value
            if (repeatCount == -1) {
                startValue = value
            }
        }

    companion object {
        var idCounter = 100

        /**
         * The counter is incremented before it is returned, so the first id handed out is 101.
         */
        fun nextId(): Int {
            idCounter += 1
            return idCounter
        }
    }
}
