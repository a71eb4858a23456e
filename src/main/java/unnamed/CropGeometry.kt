package unnamed

import android.graphics.PointF
import android.graphics.RectF
import com.kwai.video.editorsdk2.model.nano.EditorSdk2

/**
 * Geometry of the crop screen. The picture is a rect in display pixels that is turned by a degree
 * about its centre; the crop frame is an upright rect that the picture must cover.
 */
object CropGeometry {
    /** Where [point] lands when everything is scaled from [fromScale] to [toScale] about [pivot]. */
    @JvmStatic
    fun getScaledPoint(pivot: PointF, point: PointF, fromScale: Float, toScale: Float): PointF {
        val factor = toScale / fromScale
        return PointF(pivot.x + (point.x - pivot.x) * factor, pivot.y + (point.y - pivot.y) * factor)
    }

    /** [point] turned about [pivot] by the difference of the two degrees. */
    @JvmStatic
    fun getRotatedPoint(pivot: PointF, point: PointF, fromDegree: Float, toDegree: Float): PointF =
        rotate(point, pivot, toDegree - fromDegree)

    /** ([x], [y]) in percent of [rect]: 0 at its left/top, 100 at its right/bottom. */
    @JvmStatic
    fun getNormalizedPoint(x: Float, y: Float, rect: RectF): PointF =
        PointF((x - rect.left) / rect.width() * 100f, (y - rect.top) / rect.height() * 100f)

    /**
     * The factor by which [picture] (turned by [degree]) must grow about the crop frame's centre
     * to cover [crop]; below 1 when it already covers it with room to spare.
     */
    @JvmStatic
    fun getContainScale(picture: RectF, crop: RectF, degree: Float): Float {
        val pivot = PointF(crop.centerX(), crop.centerY())
        val centre = toLocal(PointF(picture.centerX(), picture.centerY()), pivot, degree)
        val halfWidth = picture.width() / 2
        val halfHeight = picture.height() / 2
        var scale = 0f
        for (corner in RectUtils.corners(crop)) {
            val local = toLocal(corner, pivot, degree)
            scale = Math.max(scale, axisScale(local.x, centre.x, halfWidth))
            scale = Math.max(scale, axisScale(local.y, centre.y, halfHeight))
        }
        return scale
    }

    /** The centre [picture] must move to, by the shortest way, so that it covers [crop]. */
    @JvmStatic
    fun getTranslatePoint(picture: RectF, crop: RectF, degree: Float): PointF {
        val halfWidth = picture.width() / 2
        val halfHeight = picture.height() / 2
        val locals = RectUtils.corners(crop).map { toLocal(it, picture, degree) }
        val dx = clampShift(locals.maxOf { it.x } - halfWidth, locals.minOf { it.x } + halfWidth)
        val dy = clampShift(locals.maxOf { it.y } - halfHeight, locals.minOf { it.y } + halfHeight)
        val shift = rotate(PointF(dx, dy), PointF(0f, 0f), degree)
        return PointF(picture.centerX() + shift.x, picture.centerY() + shift.y)
    }

    /**
     * Turning [picture] about the crop frame's centre from [fromDegree] to [toDegree]: the factor it
     * must then grow by (at least 1) to still cover [crop], and its new centre.
     */
    @JvmStatic
    fun getDegreeScaleTranslate(picture: RectF, crop: RectF, fromDegree: Float, toDegree: Float): Pair<Float, PointF> {
        val pivot = PointF(crop.centerX(), crop.centerY())
        val centre = getRotatedPoint(pivot, PointF(picture.centerX(), picture.centerY()), fromDegree, toDegree)
        val turned = RectUtils.applyTranslate(picture, centre.x, centre.y)
        val scale = Math.max(1f, getContainScale(turned, crop, toDegree))
        return Pair(scale, getScaledPoint(pivot, centre, 1f, scale))
    }

    /**
     * The upright rect, in display pixels, of a [trackWidth] x [trackHeight] asset placed by
     * [transform] on a [displayWidth] x [displayHeight] display, and its turn in degrees.
     * Positioning method 1 fits the asset inside the display; others fill the display.
     */
    @JvmStatic
    fun getAssetTransformRect(displayWidth: Float, displayHeight: Float, trackWidth: Float, trackHeight: Float,
                              positioningMethod: Int, transform: EditorSdk2.AssetTransform): Pair<RectF, Float> {
        val assetRatio = trackWidth / trackHeight
        val displayRatio = displayWidth / displayHeight
        val fitsWidth = if (positioningMethod == 1) assetRatio > displayRatio else assetRatio <= displayRatio
        val baseWidth = if (fitsWidth) displayWidth else displayHeight * assetRatio
        val baseHeight = if (fitsWidth) displayWidth / assetRatio else displayHeight
        val width = baseWidth * (transform.scaleX / 100.0).toFloat()
        val height = baseHeight * (transform.scaleY / 100.0).toFloat()
        val centerX = displayWidth * (transform.positionX / 100.0).toFloat()
        val centerY = displayHeight * (transform.positionY / 100.0).toFloat()
        return Pair(RectF(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2),
            transform.rotate.toFloat())
    }

    /** [point] in the frame of a rect centred at [pivot] and turned by [degree]. */
    @JvmStatic
    fun toLocal(point: PointF, pivot: PointF, degree: Float): PointF {
        val turned = rotate(point, pivot, -degree)
        return PointF(turned.x - pivot.x, turned.y - pivot.y)
    }

    fun toLocal(point: PointF, rect: RectF, degree: Float): PointF =
        toLocal(point, PointF(rect.centerX(), rect.centerY()), degree)

    private fun rotate(point: PointF, pivot: PointF, degree: Float): PointF {
        val radians = Math.toRadians(degree.toDouble())
        val cos = Math.cos(radians).toFloat()
        val sin = Math.sin(radians).toFloat()
        val dx = point.x - pivot.x
        val dy = point.y - pivot.y
        return PointF(pivot.x + dx * cos - dy * sin, pivot.y + dx * sin + dy * cos)
    }

    /**
     * Growing by s about the pivot moves the picture's centre to s * [centre] and its half side to
     * s * [half]; the corner [corner] stays inside when s is at least the value returned.
     */
    private fun axisScale(corner: Float, centre: Float, half: Float): Float {
        if (Math.abs(corner) < 1e-4f) {
            return 0f
        }
        val edge = if (corner > 0) centre + half else centre - half
        if (edge == 0f || (edge > 0) != (corner > 0)) {
            return Float.MAX_VALUE
        }
        return corner / edge
    }

    private fun clampShift(low: Float, high: Float): Float = when {
        low > high -> (low + high) / 2
        0f < low -> low
        0f > high -> high
        else -> 0f
    }
}
