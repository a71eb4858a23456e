/*
 * Center-crops images for Glide, then redraws the result with corners rounded by radius pixels.
 * Equality, hashing and the disk cache key all include the radius, so Glide caches different radii
 * separately.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import java.security.MessageDigest

/**
 * 自定义圆角
 * */
class RoundedCornersTransform(val radius: Int) : CenterCrop() {
    override fun equals(other: Any?): Boolean = other is RoundedCornersTransform && other.radius == radius

    override fun hashCode(): Int = "unnamed.RoundedCornersTransform".hashCode() * 31 + radius

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("unnamed.RoundedCornersTransform$radius".toByteArray(Key.CHARSET))
    }
    public override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val transform = super.transform(pool, toTransform, outWidth, outHeight)
        return roundCorners(pool, transform)
    }

    fun roundCorners(pool: BitmapPool, transform: Bitmap): Bitmap {
        // Glide's pool hands back a bitmap of the same size and config with only transparent
        // pixels, so everything outside the rounded rectangle stays transparent.
        val out = pool.get(transform.width, transform.height, transform.config)
        val canvas = Canvas(out)
        val paint = Paint().apply {
            shader = BitmapShader(transform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            isAntiAlias = true
        }
        // The rectangle matches the cropped bitmap's bounds and radius is in its pixels, so radius
        // 16 on a 200x200 output rounds each corner by 16 px whatever the source size.
        canvas.drawRoundRect(
            RectF(0f, 0f, transform.width.toFloat(), transform.height.toFloat()), radius.toFloat(),
            radius.toFloat(), paint
        )
        return out
    }
}
