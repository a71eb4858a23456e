package unnamed

import android.graphics.PointF

/**
 * Converts a point between the cover frame's view coordinates (origin top left) and the cover's
 * stored coordinates (origin bottom left); the same flip goes both ways.
 */
object PointConverter {
    fun convertPoint(x: Number, y: Number, width: Float, height: Int): PointF =
        PointF(x.toFloat(), height - y.toFloat())
}
