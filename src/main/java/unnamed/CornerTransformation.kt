/*
 * A Glide BitmapTransformation that first scales the decoded bitmap to the target size, then
 * rounds the selected corners with one shared radius. Six constructor values define the result,
 * and the same six make up the key string. That key feeds equals, hashCode and the disk cache key,
 * so instances built with equal arguments are interchangeable for Glide's caches.
 */
package unnamed

import android.content.res.Resources
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Scales a cover to its view (center crop or fit center) and rounds only the chosen corners;
 * radius is in dp.
 */
class CornerTransformation(
    private val scaleType: ImageView.ScaleType,
    private val radius: Float,
    private val top: Boolean,
    private val topRight: Boolean,
    private val bottomLeft: Boolean,
    private val bottomRight: Boolean
) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Every scale type other than CENTER_CROP is treated as fit center.
        val scaled = if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        } else {
            TransformationUtils.fitCenter(pool, toTransform, outWidth, outHeight)
        }
        // The radius is converted from dp with the system display density. For example, 8 dp at
        // density 2.75 gives 22 px.
        val px = radius * Resources.getSystem().displayMetrics.density
        // Glide takes the radii in the order top-left, top-right, bottom-right, bottom-left. The
        // top flag supplies the top-left corner, and each flag that is false gives a square corner
        // of 0.
        return TransformationUtils.roundedCorners(
            pool, scaled,
            if (top) px else 0f, if (topRight) px else 0f,
            if (bottomRight) px else 0f, if (bottomLeft) px else 0f
        )
    }

    /**
     * The key must include every field that changes the output. Otherwise two differently rounded
     * results would share one cache entry and compare equal.
     */
    private fun key(): String = "CornerTransformation($scaleType,$radius,$top,$topRight,$bottomLeft,$bottomRight)"

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(key().toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean = other is CornerTransformation && other.key() == key()

    override fun hashCode(): Int = key().hashCode()
}
