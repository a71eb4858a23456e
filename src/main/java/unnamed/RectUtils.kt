package unnamed

import android.graphics.PointF
import android.graphics.RectF

/** Rectangle helpers of the crop screen; a rotated rect turns about its own centre. */
object RectUtils {
    /** Width over height. */
    @JvmStatic
    fun getRatio(rect: RectF): Float = rect.width() / rect.height()

    /** The largest rect of [ratio] (width over height) centred inside [bound]. */
    @JvmStatic
    fun fitRatio(bound: RectF, ratio: Float): RectF {
        val width: Float
        val height: Float
        if (ratio > getRatio(bound)) {
            width = bound.width()
            height = width / ratio
        } else {
            height = bound.height()
            width = height * ratio
        }
        return RectF(bound.centerX() - width / 2, bound.centerY() - height / 2,
            bound.centerX() + width / 2, bound.centerY() + height / 2)
    }

    /** [rect] moved so that its centre is at ([centerX], [centerY]). */
    @JvmStatic
    fun applyTranslate(rect: RectF, centerX: Float, centerY: Float): RectF {
        val result = RectF(rect)
        result.offset(centerX - rect.centerX(), centerY - rect.centerY())
        return result
    }

    /** [rect] scaled by [scale] about its centre. */
    @JvmStatic
    fun applyScale(rect: RectF, scale: Float): RectF {
        val halfWidth = rect.width() * scale / 2
        val halfHeight = rect.height() * scale / 2
        return RectF(rect.centerX() - halfWidth, rect.centerY() - halfHeight,
            rect.centerX() + halfWidth, rect.centerY() + halfHeight)
    }

    /** True when [outer], turned by [degree] about its centre, covers all of [inner]. */
    @JvmStatic
    fun contains(outer: RectF, inner: RectF, degree: Float): Boolean {
        val halfWidth = outer.width() / 2 + EPSILON
        val halfHeight = outer.height() / 2 + EPSILON
        return corners(inner).all {
            val local = CropGeometry.toLocal(it, outer, degree)
            Math.abs(local.x) <= halfWidth && Math.abs(local.y) <= halfHeight
        }
    }

    @JvmStatic
    fun corners(rect: RectF): List<PointF> = listOf(
        PointF(rect.left, rect.top), PointF(rect.right, rect.top),
        PointF(rect.right, rect.bottom), PointF(rect.left, rect.bottom))

    private const val EPSILON = 0.01f
}
