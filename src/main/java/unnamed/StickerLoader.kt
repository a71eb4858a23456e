package unnamed

import com.kwai.videoeditor.ui.adapter.stickeradapter.StickerAdapterListBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Loads the user's media of an album folder as custom stickers: one page each for GIFs, photos and
 * videos (named by [StickerGroup]), newest first. The default album (empty path) holds every picture and
 * video of the device; an empty or missing folder gives empty pages.
 */
class StickerLoader {
    private var disposable: Disposable? = null

    fun loadStickers(path: String, callback: (ArrayList<EffectGroup>) -> Unit) {
        disposable?.dispose()
        disposable = Observable.fromCallable { load(path) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback(it) }, {
                Logger2.e("StickerLoader", "failed to load stickers: ${it.message}")
                callback(arrayListOf())
            })
    }

    fun release() {
        disposable?.dispose()
        disposable = null
    }

    private fun load(path: String): ArrayList<EffectGroup> {
        val inAlbum = if (path.isEmpty()) allMedia() else File(path).listFiles()?.filter { it.isFile }.orEmpty()
        val files = inAlbum.sortedByDescending { it.lastModified() }
        val gifs = files.filter { it.extension.equals("gif", true) }
        val photos = files.filter { it.extension.lowercase() in PHOTO_EXTENSIONS }
        val videos = files.filter { it.extension.lowercase() in VIDEO_EXTENSIONS }
        return arrayListOf(
            group(StickerGroup.firstCustomTabName, gifs, "sticker_type_custom_gif"),
            group(StickerGroup.secondCustomTabName, photos, "sticker_type_custom_photo"),
            group(StickerGroup.thirdCustomTabName, videos, "sticker_type_custom_video")
        )
    }

    /** The default album's files: every picture and video the media store names that is still on the device. */
    private fun allMedia(): List<File> {
        val store = MediaSource(AppContext.getContext().contentResolver, CacheConfiguration(), LimitOption.create().build())
        return (store.getAllMedia(0).toList().blockingGet() + store.getAllMedia(1).toList().blockingGet())
            .map { File(it.path) }.filter { it.isFile }
    }

    private fun group(name: String, files: List<File>, stickerType: String): EffectGroup = EffectGroup().apply {
        id = name
        title = name
        items = files.map { file ->
            StickerAdapterListBean().apply {
                id = file.absolutePath
                this.name = file.name
                type = stickerType
                resourcePath = file.absolutePath
                downloadPath = file.absolutePath
                coverUrl = file.absolutePath
            }
        }
    }

    companion object {
        private val PHOTO_EXTENSIONS = setOf("jpg", "jpeg", "png", "webp", "bmp", "heic")
        private val VIDEO_EXTENSIONS = setOf("mp4", "3gp", "mov", "mkv", "webm")
    }
}
