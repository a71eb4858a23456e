package unnamed

import com.bumptech.glide.disklrucache.DiskLruCache
import java.io.File
import java.io.IOException

object DiskCacheHelper {
    interface DiskCacheCallback {
        fun onDeleteSuccess()

        fun onError(message: String)
    }

    /**
     * Drops [file]'s entry, keyed by [subDir] and [key], from [cache]. Returns whether the entry
     * was there to drop; false when the cache could not be changed.
     */
    @JvmStatic
    fun deleteCache(cache: DiskLruCache, subDir: String, key: String, file: File): Boolean {
        val entryKey = (subDir + "_" + key + "_" + file.name).lowercase().replace(Regex("[^a-z0-9_-]"), "_").take(120)
        return try {
            cache.remove(entryKey)
        } catch (e: IOException) {
            Logger.e("DiskCacheHelper", "cannot remove $entryKey", e)
            false
        }
    }
}
