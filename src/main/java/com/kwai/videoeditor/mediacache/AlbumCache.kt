/*
 * Builds an album list from an image and a video media stream and republishes it whenever either
 * stream emits. Each source emission pushes a signal into refreshSignal; signals are batched
 * briefly, then on a computation thread the first list of each source is turned into albums by
 * buildAlbums, which groups files by directory and prepends an all-files album whose cover comes
 * from pickNewerFile. A BehaviorSubject holds the latest list, so getAlbums subscribers get it at
 * once.
 */
package com.kwai.videoeditor.mediacache

import android.annotation.SuppressLint
import android.text.TextUtils
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import com.kwai.videoeditor.mvpModel.entity.gallery.QAlbum
import io.reactivex.Observable
import unnamed.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import unnamed.ErrorReporter
import io.reactivex.schedulers.Schedulers
import unnamed.VideoEditorApplication
import java.io.File
import java.util.concurrent.TimeUnit

class AlbumCache(private val imageMedia: Observable<List<Media>>,
                 private val videoMedia: Observable<List<Media>>) {
    companion object {
        /**
         * Created once on first access, under a lock, with the shared image and video caches as
         * its two sources.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AlbumCache(ImageCache.instance.load(""), VideoCache.getInstance().load(""))
        }

        val instance: AlbumCache
            get() = instanceLazy.value
    }

    private val albums = BehaviorSubject.create<List<QAlbum>>().toSerialized()
    /**
     * Both source subscriptions emit into this, hence the serialized wrapper; the value (0 image,
     * 1 video) is not read downstream.
     */
    private val refreshSignal = PublishSubject.create<Int>().toSerialized()

    init {
        subscribeSources()
    }

    val getAlbums: Observable<List<QAlbum>>
        get() = albums

    @SuppressLint("CheckResult")
    private fun subscribeSources() {
        // A batch closes after 10 ms or 2 signals, whichever comes first, so an image and a video
        // emission together cause one rebuild; empty windows are dropped by the filter.
        refreshSignal.buffer(10, TimeUnit.MILLISECONDS, 2)
                .filter { t -> t.size > 0 }
                .observeOn(Schedulers.computation())
                .subscribe({ _ ->
                    albums.onNext(buildAlbums(imageMedia.blockingFirst(emptyList())
                            , videoMedia.blockingFirst(emptyList())))
                }
                ) { e ->
                    ErrorReporter.reporter.report("", 46, e)
                    e.printStackTrace()
                }
        imageMedia.subscribe({ _ ->
            refreshSignal.onNext(0)
        }) { e ->
            ErrorReporter.reporter.report("", 52, e)
            e.printStackTrace()
        }
        videoMedia.subscribe({ _ ->
            refreshSignal.onNext(1)
        }) { e ->
            ErrorReporter.reporter.report("", 58, e)
            e.printStackTrace()
        }
    }

    private fun buildAlbums(images: List<Media>?, videos: List<Media>?): List<QAlbum> {
        val result = ArrayList<QAlbum>()
        // Null means neither list has a first entry with a nonzero modification time, and an empty
        // album list is returned.
        var newerFile: File? = pickNewerFile(images, videos)
        if (newerFile != null) {
            val albums = HashMap<String, QAlbum>()
            groupByDirectory(images, albums)
            groupByDirectory(videos, albums)
            val albumList = ArrayList(albums.values)
            albumList.sort()
            // allFiles album
            val allFilesAlbum = QAlbum(VideoEditorApplication.getContext().getString(R.string.photopick_album), "")
            allFilesAlbum.numOfFiles = 0
            for (album in albumList)
                allFilesAlbum.numOfFiles += album.numOfFiles
            allFilesAlbum.surface = if (newerFile != null) newerFile.path else null
            if (!TextUtils.isEmpty(allFilesAlbum.surface))
                albumList.add(0, allFilesAlbum)
            return albumList
        } else
            return result
    }

    private fun pickNewerFile(images: List<Media>?, videos: List<Media>?): File? {
        val latestImage = if (images == null || images.isEmpty()) 0L else File(images[0].path).lastModified()
        val latestVideo = if (videos == null || videos.isEmpty()) 0L else File(videos[0].path).lastModified()
        if (latestImage == 0L && latestVideo == 0L) {
            return null
        }
        // Ties go to the image: image 500 and video 400 picks the image file, image 0 and video
        // 400 picks the video, and both 0 already returned null.
        return if (latestImage >= latestVideo && images != null && !images.isEmpty())
            File(images[0].path)
        else if (latestImage <= latestVideo && videos != null && !videos.isEmpty())
            File(videos[0].path)
        else
            null
    }

    /**
     * map = {
     * "/the/path/": albumWithFiles
     * }
     */
    private fun groupByDirectory(mediaFiles: List<Media>?, map: HashMap<String, QAlbum>) {
        if (mediaFiles == null)
            return
        for (media in mediaFiles) {
            val file = File(media.path)
            val dir = file.parentFile
            // Files whose parent directory is missing on disk are counted in no album.
            if (dir != null && dir.exists()) {
                val dirPath = dir.absolutePath
                // The first file seen in a directory becomes its cover and later ones only raise
                // the count; /a/x.jpg, /a/y.jpg and /b/z.mp4 give /a with 2 files and cover x.jpg,
                // and /b with 1.
                var album = map[dirPath]
                if (album == null) {
                    album = QAlbum(dir.name, dirPath)
                    album.surface = file.absolutePath
                    map[dirPath] = album
                }
                album.numOfFiles += 1
            }
        }
    }
}
