/*
 * Drives an album picker for the create screen. Construction builds an AlbumFragment configured
 * from params.source (single or multi pick; pictures, videos or both; plus a favorites tab), and
 * create then starts loadMedia. loadMedia loads images and videos off the main thread, keeps the
 * videos long enough for params.duration, sorts newest first and indexes the media by path. When
 * the fragment reports picks, onPicked maps them back to those Media objects, adds favorites, and
 * downloads any material known only by URL; handOn then either returns the list as an activity
 * result or creates a project. release cancels pending work and drops the fragment.
 */
package com.kwai.videoeditor.support.album

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.StartCreateActivity
import com.kwai.videoeditor.download.resource.ResFileInfo
import com.kwai.videoeditor.mediacache.ImageCache
import com.kwai.videoeditor.mediacache.VideoCache
import com.kwai.videoeditor.mvp.photopick.PhotoPickViewModel
import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import com.kwai.videoeditor.support.album.custom.DefaultAlbumAssetItem
import com.kwai.videoeditor.support.album.custom.DefaultAlbumPreview
import com.kwai.videoeditor.ui.fragment.PhotoFavoriteFragment
import com.velbeno.gifshow.album.home.AlbumFragment
import com.velbeno.gifshow.models.QMedia
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import unnamed.AlbumEventBus
import unnamed.AppContext
import unnamed.Logger2
import unnamed.ProjectEditLauncher
import unnamed.StartCreateInitParams
import unnamed.ToastUtils
import java.io.File
import java.io.IOException

/**
 * Joins the create screen to the album: fills the album with the device's pictures and videos the
 * source may take, and when media are picked either returns them to the screen that asked for
 * them (as "all_media", a single pick's file also as "image_path") or makes a new project of them and opens the editor.
 */
class KSAlbumFragmentDelegate private constructor(
    private val activity: Activity,
    private val params: StartCreateInitParams
) : AlbumFragment.OnPickListener {

    interface Callback {
        fun provideAlbumDelegate(): KSAlbumFragmentDelegate?
    }

    /**
     * Built during construction with this delegate as its listener. A source ending in
     * picture_picker is picture-only and single pick, so maxCount is 1 and mediaType is
     * TYPE_PICTURE; ttv is video-only with unlimited picks; and edit_replace allows one pick of
     * either kind, with mediaType -1.
     */
    private var albumFragment: AlbumFragment? = AlbumFragment().also {
        it.pickListener = this
        it.maxCount = if (isSinglePick(params.source)) 1 else Int.MAX_VALUE
        it.assetItemBinder = { fragment, type -> DefaultAlbumAssetItem(fragment, type) }
        it.previewBinder = { fragment, type -> DefaultAlbumPreview(fragment, type) }
        val mediaType = if (isPictureOnly(params.source)) Media.TYPE_PICTURE else if (isVideoOnly(params.source)) Media.TYPE_VIDEO else -1
        val pickMode = if (isSinglePick(params.source)) StartCreateActivity.PickMode.SINGLE_PICK else StartCreateActivity.PickMode.MULTI_PICK
        it.customTabs.add(activity.getString(R.string.community_my_favorite) to
            PhotoFavoriteFragment.newInstance(params.source, mediaType, pickMode, params.duration, params.point))
    }
    /**
     * Keyed by path in load order, so a repeated path keeps the last Media loaded; onPicked uses
     * this map to recover full Media objects from the fragment's QMedia.
     */
    private val loadedMedia = LinkedHashMap<String, Media>()
    /**
     * Holds the load and download subscriptions so that release can cancel them.
     */
    private val disposables = CompositeDisposable()

    /**
     * Both getters return the same fragment, and both return null after release.
     */
    fun getFragment(): Fragment? = albumFragment

    fun getAlbumFragment(): AlbumFragment? = albumFragment

    fun handleActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        albumFragment?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * clear cancels the subscriptions but leaves the container usable; the listener is unset so
     * that a late pick cannot reach this delegate.
     */
    fun release() {
        disposables.clear()
        albumFragment?.pickListener = null
        albumFragment = null
    }

    private fun loadMedia() {
        val source = params.source
        // An excluded kind becomes an empty list, so zip still has two sources to combine.
        val images = if (isVideoOnly(source)) Observable.just(emptyList()) else ImageCache.instance.load("")
        val videos = if (isPictureOnly(source)) Observable.just(emptyList<Media>()) else VideoCache.getInstance().load("")
        // take(1) keeps one list from each cache, so zip emits once and completes. Only videos go
        // through fitsExpectedDuration, while images are kept whatever their duration, and the
        // merged list is sorted by dateAdded, newest first.
        disposables.add(Observable.zip(images.take(1), videos.take(1), BiFunction<List<Media>, List<Media>, List<Media>> { i, v ->
            (i + v.filter { fitsExpectedDuration(it) }).sortedByDescending { it.dateAdded }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                loadedMedia.clear()
                list.forEach { loadedMedia[it.path] = it }
                // The fragment gets only path and type; loadedMedia keeps the rest of each Media
                // for onPicked.
                albumFragment?.setMedias(list.map { QMedia(it.path, it.type) })
                AlbumEventBus.getInstance().postAlbumLoad(list.size)
            }, { error ->
                Logger2.error(TAG, "album load failed: $error")
            }))
    }

    /** A replacement clip must last at least as long as the part it replaces. */
    private fun fitsExpectedDuration(media: Media): Boolean {
        // With no expected duration, every video fits. With an expected duration of 3000, a video
        // of 2999 is left out and one of 3000 is kept.
        val expected = params.duration ?: return true
        return media.duration >= expected
    }

    override fun onPicked(medias: List<QMedia>) {
        // Favorites picked in the custom tab are held in the activity's PhotoPickViewModel; a host
        // that is not a FragmentActivity gives null, which counts as no favorites.
        val favorites = (activity as? FragmentActivity)?.let { ViewModelProviders.of(it).get(PhotoPickViewModel::class.java).getPickedMedias().value }
        // A path missing from loadedMedia gets a minimal Media built from its QMedia. Album picks
        // come first and favorites after them, so two album picks and one favorite give a list of
        // three in that order.
        val picked = ArrayList(medias.map { loadedMedia[it.path] ?: Media(it.path, it.path, 0L, 0L, it.type) } + favorites.orEmpty())
        // With nothing picked, no result is set and the screen stays open.
        if (picked.isEmpty()) {
            return
        }
        // When everything is already local, the picks are handed on at once, on the calling
        // thread.
        if (picked.none { needsDownload(it) }) {
            handOn(picked)
            return
        }
        // A recommended material is listed by its URL: its file is downloaded before the picks go on.
        disposables.add(Observable.fromIterable(picked).concatMap { download(it) }.toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ handOn(ArrayList(it)) }, { error ->
                Logger2.error(TAG, "recommended material download failed: $error")
                // A failed download drops the whole pick: nothing is handed on, and the user sees
                // a retry message.
                ToastUtils.showToast(activity, activity.getString(R.string.net_error_retry))
            }))
    }

    /**
     * True only for media that have a URL and no file at their path yet; local media without a URL
     * are never downloaded.
     */
    private fun needsDownload(media: Media): Boolean = !media.mediaUrl.isNullOrEmpty() && !File(media.path).exists()

    private fun download(media: Media): Observable<Media> {
        // Local items pass through unchanged, so the concatMap in onPicked keeps the original pick
        // order.
        if (!needsDownload(media)) {
            return Observable.just(media)
        }
        val manager = AppContext.getInstance().singleInstanceManager.resourceOnlineManager
        val info = ResFileInfo(media.hash, media.mediaUrl, media.ext)
        // A false result becomes an IOException, which reaches the error branch in onPicked. On
        // success, the media's path is switched to the downloaded file and that same object is
        // emitted.
        return manager.downloadResFile(info).map { done ->
            if (!done) throw IOException("${media.mediaUrl} was not downloaded")
            media.setPath(manager.getResFilePath(info))
        }
    }

    private fun handOn(picked: ArrayList<Media>) {
        // Returns the picks to the caller when this screen was started for a result or
        // params.enabled is set; otherwise a new project is made from them.
        if (activity.callingActivity != null || params.enabled) {
            val result = Intent().putExtra("all_media", picked)
            // A single pick's callers (cover, background, trailer, replace) read its file as "image_path".
            if (isSinglePick(params.source)) {
                // picked is never empty here, because onPicked returns early on an empty list;
                // both extras carry the first item's path.
                result.putExtra("image_path", picked[0].path).putExtra("origin_image_path", picked[0].path)
            }
            activity.setResult(Activity.RESULT_OK, result)
            activity.finish()
            return
        }
        // On success the create screen finishes; on error it only logs and stays open.
        ProjectEditLauncher.createProjectFromMedia(activity, picked, params.mode, 0, params.source, false,
            object : ProjectEditLauncher.ProjectOpenCallback {
                override fun onSuccess() {
                    activity.finish()
                }

                override fun onError(error: Throwable) {
                    Logger2.error(TAG, "create project failed: $error")
                }
            })
    }

    companion object {
        private const val TAG = "KSAlbumFragmentDelegate"

        fun create(activity: Activity, intent: Intent, params: StartCreateInitParams): KSAlbumFragmentDelegate {
            // loadMedia starts right after construction, when albumFragment already exists to
            // receive the list.
            return KSAlbumFragmentDelegate(activity, StartCreateInitParams(params)).also { it.loadMedia() }
        }

        /**
         * Picture-only means any source ending in picture_picker, or text_video_photo_picker.
         */
        private fun isPictureOnly(source: String): Boolean =
            source.endsWith("picture_picker") || source == "text_video_photo_picker"

        private fun isVideoOnly(source: String): Boolean =
            source == "editor_video_bgm_picker" || source == "ttv"

        /**
         * Single pick covers every picture-only source plus editor_video_bgm_picker, edit_replace
         * and delogo.
         */
        private fun isSinglePick(source: String): Boolean =
            isPictureOnly(source) || source == "editor_video_bgm_picker" || source == "edit_replace" || source == "delogo"
    }
}
