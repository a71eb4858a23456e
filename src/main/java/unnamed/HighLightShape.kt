package unnamed

import android.graphics.Path
import android.graphics.RectF

/** The hole a highlight guide cuts around its target. */
abstract class HighLightShape(protected val target: RectF) {
    abstract fun bounds(): RectF

    /** Adds the shape's outline to path and returns it. */
    abstract fun toPath(path: Path): Path
}

class RectHighLightShape(target: RectF) : HighLightShape(target) {
    override fun bounds(): RectF = RectF(target)

    override fun toPath(path: Path): Path {
        path.addRect(target, Path.Direction.CW)
        return path
    }
}

class CircleHighLightShape(target: RectF) : HighLightShape(target) {
    private val radius = Math.hypot(target.width().toDouble(), target.height().toDouble()).toFloat() / 2

    override fun bounds(): RectF =
        RectF(target.centerX() - radius, target.centerY() - radius, target.centerX() + radius, target.centerY() + radius)

    override fun toPath(path: Path): Path {
        path.addCircle(target.centerX(), target.centerY(), radius, Path.Direction.CW)
        return path
    }
}

class OvalHighLightShape(target: RectF) : HighLightShape(target) {
    override fun bounds(): RectF = RectF(target)

    override fun toPath(path: Path): Path {
        path.addOval(target, Path.Direction.CW)
        return path
    }
}
