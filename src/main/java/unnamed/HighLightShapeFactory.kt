/*
 * Maps a shape number to a highlight shape around the target rectangle; any unknown number gives
 * the rectangle shape.
 */
package unnamed

import android.graphics.RectF

object HighLightShapeFactory {
    const val RECTANGLE = 0
    const val CIRCLE = 1
    const val OVAL = 2

    @JvmStatic
    fun create(type: Int, target: RectF): HighLightShape = when (type) {
        CIRCLE -> CircleHighLightShape(target)
        OVAL -> OvalHighLightShape(target)
        else -> RectHighLightShape(target)
    }
}
