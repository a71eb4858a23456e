package unnamed

import android.graphics.Bitmap
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import java.io.File

/** Where a pick item's downloaded files are kept, and how its cover is drawn. */
object MaterialPathHelper {
    /** The cover's rounded corners (3 dp). */
    @JvmStatic
    fun create(): Transformation<Bitmap> = RoundedCorners(DensityUtils.dpToPx(3f))

    @JvmStatic
    fun localPath(item: EffectItem): String? = item.downloadPath

    /** True when the item has no files (a built-in item) or they are already on disk, so no download is needed. */
    @JvmStatic
    fun isDownloaded(item: EffectItem): Boolean = item.coverZip == null || localPath(item)?.let { File(it).exists() } ?: false
}
