package unnamed

import android.view.MotionEvent

object TouchHelper {
    /**
     * Whether the touch falls in a [width] x [height] box centred at ([centerX], [centerY]) and
     * turned by [rotation] degrees.
     */
    fun isTouchInside(event: MotionEvent, width: Double, height: Double, rotation: Double, centerX: Double, centerY: Double): Boolean {
        val radians = Math.toRadians(-rotation)
        val dx = event.x - centerX
        val dy = event.y - centerY
        val x = dx * Math.cos(radians) - dy * Math.sin(radians)
        val y = dx * Math.sin(radians) + dy * Math.cos(radians)
        return Math.abs(x) <= width / 2 && Math.abs(y) <= height / 2
    }
}
