/*
 * Keeps up to maxSize objects (30 by default) in a least-recently-used cache keyed by string, with
 * one shared instance; getBitmap returns a hit only when the stored object is a Bitmap.
 */
package unnamed

import android.graphics.Bitmap
import android.util.LruCache

/**
 * 图像缓存类
 *
 */
class ImageCache @JvmOverloads constructor(var maxSize: Int = 30) {
    private val cache: LruCache<String?, Any?> = ObjectLruCache(this, maxSize)

    //putif 用法
    fun putIfAbsent(key: String, o: Any?) {
        // Null values are never stored, and an existing key keeps its value.
        if (get(key) == null && o != null) {
            cache.put(key, o)
        }
    }

    operator fun get(key: String): Any? {
        return cache[key]
    }

    fun getBitmap(key: String): Bitmap? {
        val o = get(key)
        return if (o is Bitmap) o else null
    }

    /**
     * 清除缓存
     */
    fun evictAll() {
        cache.evictAll()
    }

    internal class ObjectLruCache(imageCache: ImageCache, size: Int) : LruCache<String?, Any?>(size)

    companion object {
        val instance = ImageCache()
    }
}
