/*
 * Queries the external image store and emits the matching images as Media lists. loadMedia walks
 * the cursor newest-modified first, filters each row, builds a Media from its id, path, added date
 * and size, and emits an early snapshot at 24 items before the full list; the isGifOnly flag
 * switches the filter to GIF files.
 */
package com.kwai.videoeditor.mediacache

import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import io.reactivex.Observable
import unnamed.ObservableEmitter
import unnamed.EditorResManager
import unnamed.FileProviderUtil
import unnamed.LogUtil
import unnamed.MediaCache
import unnamed.VideoEditorApplication
import java.io.File

open class ImageCache : MediaCache() {
    companion object {
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ImageCache() }

        val instance: ImageCache
            get() = instanceLazy.value

        /**
         * Every column read in loadMedia must be listed here, or getColumnIndexOrThrow throws.
         */
        val projection = arrayOf("_id", "_data", "date_added", "datetaken", "width", "height")

        private val tagLazy = lazy { "ImageCache" }

        val tag: String
            get() = tagLazy.value
    }

    override val contentUri: Uri
        get() = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    open val isGifOnly: Boolean
        get() = false

    /**
     * Matching is case-sensitive, so a name ending in .GIF is not treated as a GIF.
     */
    fun isGifFile(photoPath: String): Boolean {
        return photoPath.endsWith(".gif")
    }

    public override fun loadMedia(): Observable<List<Media>> {
        return Observable.create { emitter: ObservableEmitter<List<Media>> ->
            val result = ArrayList<Media>()
            var cursor = VideoEditorApplication.getContext().getContentResolver()
                    .query(this.contentUri, ImageCache.projection, null, null, "date_modified DESC")
            if (cursor == null) {
                // A null cursor still yields one empty list and completion, so subscribers get a
                // result when the query fails.
                emitter.onNext(result)
                emitter.onComplete()
                return@create
            }

            try {
                // With no rows the empty list is emitted here, and the finally block closes the
                // cursor and completes.
                if (!cursor.moveToFirst()) {
                    emitter.onNext(result)
                    return@create
                }

                val columnId = cursor.getColumnIndexOrThrow("_id")
                val columnFullPath = cursor.getColumnIndexOrThrow("_data")
                val columnDateTaken = cursor.getColumnIndexOrThrow("date_added")
                val columnWidth = cursor.getColumnIndexOrThrow("width")
                val columnHeight = cursor.getColumnIndexOrThrow("height")

                do {
                    val id = cursor.getLong(columnId)
                    val fullPath = cursor.getString(columnFullPath)
                    val assetDir = EditorResManager.getAppPath()
                    // In GIF mode excluded paths fall through to the general checks, where
                    // isExcluded rejects them; otherwise empty paths, files under the app's own
                    // directory and unsupported types are skipped.
                    if (this.isGifOnly && !FileProviderUtil.isExcluded(fullPath)) {
                        if (!this.isGifFile(fullPath))
                            continue
                    } else {
                        if (TextUtils.isEmpty(fullPath))
                            continue
                        if (fullPath.startsWith(assetDir) || !FileProviderUtil.isSupportedImage(fullPath) || FileProviderUtil.isExcluded(fullPath))
                            continue
                    }

                    // Rows whose file no longer exists on disk are dropped.
                    if (!File(fullPath).exists())
                        continue

                    var media: Media? = try {
                        // date_added is in seconds, so it is scaled to milliseconds: 1500 becomes
                        // 1500000.
                        Media(id.toString(), fullPath, 2000L, cursor.getLong(columnDateTaken) * 1000L, 0
                                , cursor.getInt(columnWidth), cursor.getInt(columnHeight))
                    } catch (e: Exception) {
                        null
                    }
                    if (media != null) {
                        result.add(media)
                        // A copy is emitted once, when the 24th item is added, so a first batch
                        // can show early; the full list, including these items, follows after the
                        // loop.
                        if (result.size == 24)
                            emitter.onNext(ArrayList(result))
                    } else {
                        LogUtil.logger.error("new Media Exception, file path is:$fullPath", tag)
                    }
                } while (cursor.moveToNext())

                emitter.onNext(result)
            } finally {
                cursor.close()
                emitter.onComplete()
            }
        }
    }
}
