package unnamed

import android.net.Uri
import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap

/**
 * The device's media of one kind (images, GIFs) as read from the media store. Each folder key is
 * read once; later callers get the last list read.
 */
abstract class MediaCache {
    private val loaded = ConcurrentHashMap<String, Observable<List<Media>>>()

    abstract val contentUri: Uri

    protected abstract fun loadMedia(): Observable<List<Media>>

    /** The media in folders whose path contains [key]; an empty key gives all of them. */
    fun load(key: String): Observable<List<Media>> =
        loaded.getOrPut(key) { MediaCacheLoads.inFolder(loadMedia(), key).subscribeOn(Schedulers.io()).replay(1).autoConnect() }
}

/** The same as [MediaCache] for the caches that name their members as functions (video, music). */
abstract class BaseMediaCache {
    private val loaded = ConcurrentHashMap<String, Observable<List<Media>>>()

    abstract fun getContentUri(): Uri

    protected abstract fun loadMediaList(): Observable<List<Media>>

    fun load(key: String): Observable<List<Media>> =
        loaded.getOrPut(key) { MediaCacheLoads.inFolder(loadMediaList(), key).subscribeOn(Schedulers.io()).replay(1).autoConnect() }
}

internal object MediaCacheLoads {
    fun inFolder(source: Observable<List<Media>>, key: String): Observable<List<Media>> =
        if (key.isEmpty()) source else source.map { list -> list.filter { it.path?.contains(key) == true } }
}
