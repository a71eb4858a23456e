package unnamed

import android.app.Application
import android.content.ContentResolver
import android.net.Uri
import android.provider.MediaStore
import com.velbeno.gifshow.models.QMedia
import io.reactivex.Observable

/** How the album's media caches order what they read from the media store. */
class CacheConfiguration @JvmOverloads constructor(val newestFirst: Boolean = true)

/** Which media one album cache lists: [mediaType] 0 images, 1 videos; [folderKey] a path part, or none for all. */
class CacheOptions @JvmOverloads constructor(val mediaType: Int = 0, val folderKey: String? = null)

/** The most media one limited cache hands out. */
class LimitOption private constructor(val maxCount: Int) {
    class Builder {
        private var maxCount = Int.MAX_VALUE

        fun setMaxCount(count: Int): Builder = apply { maxCount = count }

        fun build(): LimitOption = LimitOption(maxCount)
    }

    companion object {
        @JvmStatic
        fun create(): Builder = Builder()
    }
}

/** The device's images and videos read from the media store, at most [limitOption]'s count of them. */
open class MediaSource(private val resolver: ContentResolver, private val configuration: CacheConfiguration, private val limitOption: LimitOption) : MediaLoader {

    override fun getAllMedia(type: Int, key: String?, limit: Int): Observable<QMedia> = io.reactivex.Observable.fromCallable<List<QMedia>> {
        val uri: Uri = if (type == 1) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val order = MediaStore.MediaColumns.DATE_ADDED + if (configuration.newestFirst) " DESC" else " ASC"
        val cap = minOf(limit, limitOption.maxCount)
        val found = ArrayList<QMedia>()
        resolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, order)?.use { cursor ->
            while (found.size < cap && cursor.moveToNext()) {
                val path = cursor.getString(0) ?: continue
                if (key == null || path.contains(key)) {
                    found.add(QMedia(path, type))
                }
            }
        }
        found
    }.flatMapIterable { it }
}

/** One album list as its [options] ask, loaded on demand from the media store. */
class AlbumCallbacks(private val source: MediaSource, val options: CacheOptions) {
    fun load(): Observable<List<QMedia>> = source.getAllMedia(options.mediaType, options.folderKey).toList().toObservable()
}

/** The application and settings the album's caches are made with; set once by [CacheFacade.init]. */
class MediaCacheHolder {
    private var application: Application? = null
    private var configuration = CacheConfiguration()

    fun init(application: Application, configuration: CacheConfiguration) {
        this.application = application
        this.configuration = configuration
    }

    private fun resolver(): ContentResolver = (application ?: AppEnv.getApp()).contentResolver

    fun createCache(options: CacheOptions): AlbumCallbacks =
        AlbumCallbacks(MediaSource(resolver(), configuration, LimitOption.create().build()), options)

    fun createLimitedCache(limitOption: LimitOption): MediaSource = MediaSource(resolver(), configuration, limitOption)
}
