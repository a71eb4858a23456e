/*
 * Fetches the sticker list through the cache-aware fetcher and parses it with Gson into groups,
 * with a loading spinner shown meanwhile. A recently-used group is placed in front, and the groups
 * are shown as ViewPager pages tied to the tabs. A pick either applies a sticker already on disk
 * or downloads its zip, showing progress on the tapped cell. Applying sends a StickerUpdateInfo
 * through the view model and records the sticker in the recent cache. That cache is saved before
 * the dialog closes, whether by the close button or a back press.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.sticker

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.Animation
import androidx.viewpager.widget.ViewPager
import butterknife.BindView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.StickerUpdateInfo
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.ui.adapter.stickeradapter.StickerAdapterListBean
import com.kwai.videoeditor.ui.adapter.stickeradapter.StickerPickAdapter.StickerViewHolder
import com.kwai.videoeditor.ui.adapter.stickeradapter.StickerViewPagerAdapter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import unnamed.AppContext
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.CacheAwareFetcher
import unnamed.CategoryTabListener
import unnamed.DownloadFailedEvent
import unnamed.DownloadProgressEvent
import unnamed.DownloadSuccessEvent
import unnamed.EditorDialog
import unnamed.EffectGroup
import unnamed.EffectItem
import unnamed.EffectTipHelper
import unnamed.Logger2
import unnamed.ResourceRequest
import unnamed.StickerCache
import unnamed.StickerPickListener
import unnamed.StickerReporter
import unnamed.ToastUtils
import java.io.File

/**
 * The STICKER dialog: the server's sticker categories as tabs (the recently used ones first), each
 * a grid. A tapped sticker is fetched if it is not on disk yet and then handed to the editor
 * (StickerPresenter), which places it on the project at the player's time.
 */
class StickerDialogPresenter : BasePresenter(), BackPressListener, StickerPickListener {

    @BindView(R.id.sticker_category)
    @JvmField
    var categoryTab: TabLayout? = null

    @BindView(R.id.sticker_viewpager)
    @JvmField
    var categoryViewPager: ViewPager? = null

    @BindView(R.id.sticker_category_close)
    @JvmField
    var closeBtn: View? = null

    @BindView(R.id.empty_tips)
    @JvmField
    var emptyTipTv: View? = null

    @BindView(R.id.loading_icon_view)
    @JvmField
    var loadingView: View? = null

    lateinit var editorActivityViewModel: EditorActivityViewModel
    lateinit var editorDialog: EditorDialog
    /**
     * Optional: when these are not set, playback is not paused and back presses are not routed
     * here.
     */
    var videoPlayer: VideoPlayer? = null
    var backPressListeners: ArrayList<BackPressListener>? = null

    /**
     * Recently used stickers: read to build the first tab, added to by applySticker, and written
     * out by dismissDialog.
     */
    private val stickerCache = StickerCache<EffectItem>("sticker")
    private var loadingAnimator: ObjectAnimator? = null
    /**
     * The cell whose progress view belongs to the current pick; its progress is hidden when
     * another cell is tapped.
     */
    private var currentHolder: StickerViewHolder? = null
    /**
     * The sticker waiting to be applied. A finished download applies its sticker only while this
     * still points to it.
     */
    private var pendingSticker: StickerAdapterListBean? = null
    /**
     * Stays true until the first sticker of this binding is applied, and decides needMove.
     */
    private var isFirstSelect = true

    override fun onBind() {
        super.onBind()
        videoPlayer?.pause()
        backPressListeners?.add(this)
        closeBtn?.setOnClickListener { dismissDialog() }
        // The tabs follow the pager's adapter once showCategories sets it. With autoRefresh false,
        // later data changes in that adapter do not rebuild them.
        categoryTab?.setupWithViewPager(categoryViewPager, false)
        categoryTab?.addOnTabSelectedListener(CategoryTabListener())
        // One full turn per second, repeated until it is cancelled in showCategories,
        // dismissDialog or onUnbind.
        loadingAnimator = loadingView?.let {
            ObjectAnimator.ofFloat(it, "rotation", 0.0f, 360.0f).apply {
                duration = 1000
                repeatCount = Animation.INFINITE
            }
        }
        loadStickers()
    }

    override fun onUnbind() {
        backPressListeners?.remove(this)
        loadingAnimator?.cancel()
        // Clearing pendingSticker means a download that ends after unbind fails the identity check
        // and applies nothing.
        currentHolder = null
        pendingSticker = null
        super.onUnbind()
    }

    private fun loadStickers() {
        loadingView?.visibility = View.VISIBLE
        loadingAnimator?.start()
        val request = ResourceRequest.RequestParamsBuilder(STICKER_LIST_PATH).setResourceName("STICKER").build()
        // takeLast(1) keeps only the fetcher's final value, so the list is parsed once. A fetch or
        // parse error yields an empty list, and so does a stream that emits nothing.
        val remote = CacheAwareFetcher.fetchWithCache(request)
            .takeLast(1)
            .map { parseGroups(it) }
            .onErrorReturn {
                Logger2.e(TAG, "sticker list failed: ${it.message}")
                ArrayList()
            }
            .defaultIfEmpty(ArrayList())
        // The saved recent stickers are read back as a list of StickerAdapterListBean and turned
        // into one group.
        val recent = stickerCache.loadRecently(object : TypeToken<List<StickerAdapterListBean>>() {}.type)
            .map { stickerCache.createRecentGroup(it) }
        // zip waits for both sources, then puts the recent group at index 0, ahead of the server
        // groups.
        addToAutoDisposes(Observable.zip(remote, recent, io.reactivex.functions.BiFunction<ArrayList<EffectGroup>, EffectGroup, ArrayList<EffectGroup>> { groups, recentGroup ->
            groups.apply { add(0, recentGroup) }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showCategories(1, it) }, {
                Logger2.e(TAG, "sticker categories failed: ${it.message}")
                showCategories(0, ArrayList())
            }))
    }

    private fun parseGroups(json: String): ArrayList<EffectGroup> {
        val result = Gson().fromJson<StickerListResult>(json, object : TypeToken<StickerListResult>() {}.type)
        val groups = ArrayList<EffectGroup>()
        result?.resourceList.orEmpty().forEach { category ->
            groups.add(EffectGroup().apply {
                id = category.categoryId
                title = category.categoryName
                // Each sticker is stamped with its category's name, which onPick passes to the
                // reporter.
                items = category.stickers.orEmpty().onEach { it.category = category.categoryName }
            })
        }
        return groups
    }

    private fun showCategories(index: Int, groups: ArrayList<EffectGroup>) {
        loadingAnimator?.cancel()
        loadingView?.visibility = View.GONE
        val pager = categoryViewPager ?: return
        pager.adapter = StickerViewPagerAdapter(pager, this, groups)
        // An out-of-range index falls back to the first page. With only the recent group (size 1),
        // index 1 becomes 0.
        pager.currentItem = if (index in groups.indices) index else 0
        val tab = categoryTab
        val emptyTip = emptyTipTv
        if (tab != null && emptyTip != null) {
            // Only the recent page means the server gave no categories.
            EffectTipHelper.updateTabAndEmptyTip(pager.currentItem, if (groups.size > 1) groups.size else 0, getActivity(), tab, emptyTip)
        }
    }

    override fun onPick(position: Int, item: EffectItem, holder: StickerViewHolder) {
        // The previous pick's progress is hidden even if its download is still running.
        currentHolder?.progressView?.visibility = View.GONE
        currentHolder = holder
        // Items that are not StickerAdapterListBean stop here, after the tapped cell has already
        // become current.
        val sticker = item as? StickerAdapterListBean ?: return
        pendingSticker = sticker
        StickerReporter.reportStickerSelect(sticker.id, sticker.id, sticker.category)
        // A stored path is reused only while its file exists. Otherwise the online resource
        // manager is asked for its path for coverZip, and a download starts only when that is null
        // too.
        val localPath = sticker.resourcePath?.takeIf { File(it).exists() }
            ?: sticker.coverZip?.let { AppContext.getInstance().singleInstanceManager.resourceOnlineManager.getResourcePath(it) }
        if (localPath != null) {
            sticker.resourcePath = localPath
            applySticker(sticker)
            return
        }
        holder.progressView?.visibility = View.VISIBLE
        holder.progressView?.setProgress(0f)
        addToAutoDisposes(AppContext.getInstance().singleInstanceManager.resourceOnlineManager.download(sticker.coverZip, "STICKER")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event ->
                when (event) {
                    is DownloadProgressEvent -> if (event.totalSize > 0) {
                        // Shown as a percent of bytes received: 512 of 2048 shows 25. Events
                        // without a known total size are skipped.
                        holder.progressView?.setProgress(event.downloadedSize * 100f / event.totalSize)
                    }
                    is DownloadSuccessEvent -> {
                        holder.progressView?.visibility = View.GONE
                        // Paths are stored on the bean even when it is no longer pending, so
                        // tapping it again finds the file on disk.
                        sticker.resourcePath = event.file?.absolutePath
                        sticker.downloadPath = event.file?.absolutePath
                        // Only the last sticker tapped is added once its download ends.
                        if (pendingSticker === sticker) {
                            applySticker(sticker)
                        }
                    }
                    is DownloadFailedEvent -> onDownloadFailed(holder, event.error)
                    else -> Unit
                }
            }, { onDownloadFailed(holder, it) }))
    }

    /**
     * Both a failed-download event and a stream error end here: the error is logged, the cell's
     * progress is hidden and a network toast is shown.
     */
    private fun onDownloadFailed(holder: StickerViewHolder, error: Throwable?) {
        Logger2.e(TAG, "sticker download failed: ${error?.message}")
        holder.progressView?.visibility = View.GONE
        ToastUtils.show(getContext(), getContext()?.getString(R.string.network_failed_toast))
    }

    private fun applySticker(sticker: StickerAdapterListBean) {
        pendingSticker = null
        // The first sticker of this dialog goes where it is put; later ones are moved aside from it.
        val needMove = if (isFirstSelect) 0 else 1
        isFirstSelect = false
        // The editor receives the sticker through the view model. The sticker then joins the
        // recent cache, which stays in memory until dismissDialog saves it.
        editorActivityViewModel.setStickerAction(StickerUpdateInfo(sticker, needMove = needMove))
        stickerCache.add(sticker)
    }

    private fun dismissDialog() {
        loadingAnimator?.cancel()
        // The dialog closes only after the recent cache has been written, and it also closes when
        // writing fails.
        addDisposable(stickerCache.save()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ editorDialog.dismiss() }, {
                Logger2.e(TAG, "recent stickers not saved: ${it.message}")
                editorDialog.dismiss()
            }))
    }

    /**
     * Always consumes the back press, routing it through the same save-then-close path as the
     * close button.
     */
    override fun onBackPressed(): Boolean {
        dismissDialog()
        return true
    }

    /** The server's sticker list: categories, each with its stickers. */
    private class StickerListResult(val result: Int? = null, val resourceList: List<StickerCategory>? = null)

    /**
     * Gson fills these by field name; every field is nullable with a default, so a missing key
     * stays null.
     */
    private class StickerCategory(val categoryId: String? = null, val categoryName: String? = null, val stickers: List<StickerAdapterListBean>? = null)

    companion object {
        private const val TAG = "StickerDialogPresenter"
        private const val STICKER_LIST_PATH = "/rest/n/snapcut/app/resource/getSticker"
    }
}
