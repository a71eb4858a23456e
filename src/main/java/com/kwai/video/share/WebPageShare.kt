/*
 * Gets a web-page share link for a local video file and reports the outcome to a ShareListener.
 * startRequest zips two streams. One looks up a cached link in a greenDAO table keyed by path,
 * modification time and size; on a miss it uploads the video, requests a link for the returned id
 * and writes the answer back to the cache. The other extracts a thumbnail frame into shareConfig.
 * Progress and the final boolean result reach the listener on the main thread, and cancel stops
 * both the subscriptions and the in-flight upload.
 */
package com.kwai.video.share

import android.app.Activity
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Pair
import com.kwai.videoeditor.mvpModel.entity.share.H5ShareText
import com.kwai.videoeditor.mvpModel.entity.share.H5ShareUrlEntity
import com.kwai.videoeditor.mvpModel.entity.uploadvideo.UploadVideoProvider
import com.kwai.videoeditor.support.greenDao.ShareUrlCacheEntityDao
import com.kwai.videoeditor.support.greenDao.cache.ShareUrlCacheEntity
import com.zone.max.R
import java.util.concurrent.Callable
import unnamed.Analytics
import unnamed.AnalyticsParams
import unnamed.AndroidSchedulers
import unnamed.AppContext
import unnamed.BiFunction
import unnamed.CompositeDisposable
import unnamed.Consumer
import unnamed.Function
import unnamed.MediaFileUtils
import unnamed.NetworkUtils
import unnamed.Observable
import unnamed.RetrofitManager
import io.reactivex.schedulers.Schedulers
import unnamed.VideoFrameUtils

class WebPageShare(private val shareConfig: ShareConfig,
                   private val filePath: String,
                   private val activity: Activity) {

    companion object

    /**
     * Holds the subscription made by startRequest so that cancel can dispose it in one call.
     */
    private val disposables = CompositeDisposable()

    /**
     * Created lazily by uploadVideo and released and nulled on the main thread after success or
     * failure, so a later upload builds a fresh provider.
     */
    private var uploadProvider: UploadVideoProvider? = null

    private var listener: ShareListener? = null

    /**
     * Used when the upload yields no id: an entity with an empty URL, which the cache writer skips
     * and which makes startRequest report false.
     */
    private object EmptyShareUrlCallable : Callable<H5ShareUrlEntity> {

        override fun call(): H5ShareUrlEntity = H5ShareUrlEntity(1, "", null)
    }

    private class ShareUrlCacheWriter(private val path: String) : Function<H5ShareUrlEntity, H5ShareUrlEntity> {

        override fun apply(it: H5ShareUrlEntity): H5ShareUrlEntity {

            // Empty URLs are passed through uncached, so a failed upload is retried on the next
            // request instead of being remembered.
            if (TextUtils.isEmpty(it.shareUrl))
                return it

            // The row stores the file's current modification time and size, which
            // queryShareUrlCache must match exactly; editing or replacing the file therefore
            // misses the cache.
            val entity = ShareUrlCacheEntity()
            entity.path = path
            entity.url = it.shareUrl
            entity.title = it.shareText?.title
            entity.content = it.shareText?.content
            entity.lastModifiedTime = MediaFileUtils.getLastModifiedTime(path)
            entity.size = MediaFileUtils.getFileSize(path)
            AppContext.getDaoSession().shareUrlCacheEntityDao.insertOrReplace(entity)

            return it
        }
    }

    /**
     * Turns a cache hit into the same entity shape the network request returns, so the zip in
     * startRequest treats both sources alike.
     */
    private class CacheEntityToShareUrl(private val entity: ShareUrlCacheEntity) : Callable<H5ShareUrlEntity> {
        override fun call(): H5ShareUrlEntity =
                H5ShareUrlEntity(1, entity.url, H5ShareText(entity.title, entity.content))
    }

    class ShareConfig(platformName: String, val title: String?, val type: Int, videoId: String,
                      val params: List<Pair<String, String>>?) {

        /**
         * Set by loadThumbnail on the main thread; it stays as it was when no frame is returned.
         */
        var thumbnail: Bitmap? = null

        fun setTitle(s: String?) {}

        fun setContent(s: String?) {}

        fun setUrl(s: String?) {}
    }

    /**
     * Call before startRequest, which invokes onReady synchronously and reads this field for every
     * later callback.
     */
    fun setListener(webPageShareListener: ShareListener) {
        this.listener = webPageShareListener
    }

    interface ShareListener {

        fun onReady()

        fun onProgress2(progress: Double)

        fun onResult(success: Boolean)
    }

    /**
     * Upload callbacks may come from another thread, so progress and provider release are posted
     * through this main-looper handler.
     */
    private val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    fun startRequest() {
        Analytics.logEvent("REQUEST_GET_SHARE_URL_START")
        listener?.onReady()

        // Zip fires once, after both the link lookup and the thumbnail load have emitted, so the
        // listener never sees a result before the thumbnail step ends.
        disposables.add(Observable.zip(
                getShareUrlFromCache(),
                loadThumbnail(),
                BiFunction<H5ShareUrlEntity, Unit, Boolean> { t1, _ ->
                    if (!TextUtils.isEmpty(t1.shareText?.title) && !TextUtils.isEmpty(t1.shareText?.content)) {
                        // Title and content from the response are used only when both are
                        // non-empty; otherwise both fall back to the string resources together.
                        shareConfig.setTitle(t1.shareText?.title)
                        shareConfig.setContent(t1.shareText?.content)
                    } else {
                        shareConfig.setTitle(AppContext.getContext().getString(R.string.share_h5_title))
                        shareConfig.setContent(AppContext.getContext().getString(R.string.share_h5_content))
                    }
                    var isH5 = false
                    // The result is true only when a non-empty URL arrived, whether from the cache
                    // or the server.
                    if (!TextUtils.isEmpty(t1.shareUrl)) {
                        shareConfig.setUrl(t1.shareUrl)
                        isH5 = true
                        onShareUrlReady()
                    }
                    return@BiFunction isH5
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer {
                            // Delivered on the main thread because of observeOn above.
                            listener?.onResult(it)
                        },
                        Consumer {
                            // Any error in either zipped stream ends here as a logged failure and
                            // a false result.
                            Analytics.logEventWithParams("REQUEST_GET_SHARE_URL_FAILED",
                                    AnalyticsParams.build(Pair("reason", it.toString()), Pair("from", "UNKNOWN")))
                            listener?.onResult(false)
                        }
                ))
    }

    private fun onShareUrlReady() {

    }

    private fun loadThumbnail(): Observable<Unit> {

        return Observable.fromCallable {
            if (!TextUtils.isEmpty(shareConfig.title) && MediaFileUtils.isFileExists(shareConfig.title)) {
                return@fromCallable
            }
            // The frame time is the video duration capped at 500, e.g. a duration of 3000 gives
            // 500 and a duration of 200 gives 200.
            var middle = VideoFrameUtils.getVideoDuration(filePath)
            middle = Math.min(middle, 500L)
            val thumbnail = VideoFrameUtils.getFrameBitmap(filePath, middle, 120, 120)
            thumbnail?.let { shareConfig.thumbnail = it }
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    private fun uploadVideo(path: String): Observable<String> {
        return Observable.create { e ->
            if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                // With no network, an empty id is emitted instead of an error, which later turns
                // into the empty-URL entity and a false result.
                e.onNext("")
                e.onComplete()
                return@create
            }

            // An existing provider is reused rather than replaced, so a second call while one
            // exists starts that same provider again.
            if (uploadProvider == null) {
                uploadProvider = UploadVideoProvider(path, object : UploadVideoProvider.UploadListener {
                    override fun onProgress(d: Double) {
                        // Progress is forwarded directly when already on the main thread and
                        // posted otherwise.
                        if (Thread.currentThread() == Looper.getMainLooper().thread) {
                            listener?.onProgress2(d)
                        } else {
                            mainHandler.post {
                                listener?.onProgress2(d)
                            }
                        }
                    }

                    // A null id becomes an empty string so the stream downstream handles it like a
                    // failure.
                    override fun onCompleteSuccess(s: String?) {
                        e.onNext(s ?: "")
                        e.onComplete()

                        mainHandler.post {
                            uploadProvider?.release()
                            uploadProvider = null
                        }
                    }

                    override fun onFailed(reason: Any) {
                        e.onNext("")
                        e.onComplete()

                        mainHandler.post {
                            uploadProvider?.release()
                            uploadProvider = null
                        }
                    }
                }, false)
            }

            uploadProvider?.upload()
        }
    }


    /**
     * A miss is signalled by an empty entity rather than by no emission, so getShareUrlFromCache
     * always receives exactly one item.
     */
    private fun queryShareUrlCache(): Observable<ShareUrlCacheEntity> {

        return Observable.fromCallable({

            val session = AppContext.getDaoSession()
            val shareUrlCacheEntityDao = session.shareUrlCacheEntityDao
            val result = shareUrlCacheEntityDao
                    .queryBuilder()
                    .where(ShareUrlCacheEntityDao.Properties.Path.eq(filePath),
                            ShareUrlCacheEntityDao.Properties.LastModifiedTime.eq(MediaFileUtils.getLastModifiedTime(filePath)),
                            ShareUrlCacheEntityDao.Properties.Size.eq(MediaFileUtils.getFileSize(filePath))
                    )
                    .list()
            if (result != null && result.size > 0) {
                if (result[0]?.url != null && result[0]?.lastModifiedTime != null) {
                    // Entries expire 7 × 24 × 3600 × 1000 = 604,800,000 ms after the stored
                    // modification time; expired rows are deleted and reported as a miss.
                    if (System.currentTimeMillis() - result[0]?.lastModifiedTime!! < 7 * 24 * 3600 * 1000L) {
                        return@fromCallable result[0]
                    } else {
                        val session1 = AppContext.getDaoSession()
                        val shareUrlCacheEntityDao1 = session1.shareUrlCacheEntityDao
                        shareUrlCacheEntityDao1.deleteByKey(result[0]?.id)
                        return@fromCallable ShareUrlCacheEntity()
                    }
                }
                // Rows with a null URL or time are returned as they are; the empty-URL check in
                // getShareUrlFromCache then routes them to an upload.
                return@fromCallable result[0]
            }

            ShareUrlCacheEntity()
        })
    }

    private fun getShareUrlFromCache(): Observable<H5ShareUrlEntity> {

        // The DAO query runs on the io scheduler, and the hit-or-upload decision is made on the
        // main thread.
        return queryShareUrlCache()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { t -> if (!TextUtils.isEmpty(t.url) && !TextUtils.isEmpty(t.content) && !TextUtils.isEmpty(t.title)) {

                    // Only rows with URL, title and content all non-empty count as hits.
                    Observable.fromCallable(CacheEntityToShareUrl(t))

                } else {
                    getShareUrlForPath(filePath)
                }
                }
    }

    /**
     * Uploads, maps the id to a share link, then writes that link to the cache on an io thread
     * before returning to the main thread.
     */
    private fun getShareUrlForPath(testPath: String): Observable<H5ShareUrlEntity> =
            uploadVideo(testPath)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap { portal ->

                        if (!TextUtils.isEmpty(portal)) {

                            // 获取网页分享链接
                            requestShareUrl(portal)
                        } else {

                            Observable.fromCallable(EmptyShareUrlCallable)

                        }
                    }
                    .observeOn(Schedulers.io())
                    .map(ShareUrlCacheWriter(testPath))
                    .observeOn(AndroidSchedulers.mainThread())

    private fun requestShareUrl(photoId: String): Observable<H5ShareUrlEntity> {

        // Builds a query string from the config pairs in order, e.g. [(a,1),(b,2)] gives
        // "a=1&b=2"; with no pairs it stays empty.
        val sb = StringBuilder("")
        if (shareConfig.params != null && shareConfig.params.isNotEmpty()) {
            for (param in shareConfig.params) {
                if (sb.isNotEmpty()) {
                    sb.append("&")
                }
                sb.append(param.first).append("=").append(param.second)
            }
        }

        // The returned id, the config's type and the joined parameters go to the template
        // service's share-URL call on an io thread.
        return RetrofitManager.getTemplateService().getH5ShareUrl(photoId, shareConfig.type, sb.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun cancel() {

        // Clearing disposes the pending zip while leaving the container usable for a later
        // startRequest; the upload is cancelled separately because its provider lives outside the
        // Rx chain.
        disposables.clear()
        uploadProvider?.cancel()

    }

}
