/*
 * Runs a dialog that lists face-magic effects by category, downloads the effect the user picks and
 * hands it to the editor's view model. On bind it pauses the player, links the tab bar to the
 * pager and starts a spinning loader. It then pairs a remote resource list with a group built from
 * the local cache, which is put in front. A click loads any dependencies first, then downloads the
 * cover zip through TaskManager. DownloadStatusListener turns the download callbacks into an
 * Observable, and each status becomes a progress value. Confirm and back both cancel downloads,
 * prune the cache off the main thread and dismiss.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.facemagic

import android.annotation.SuppressLint
import android.animation.ObjectAnimator
import android.net.Uri
import android.view.View
import android.view.animation.Animation
import androidx.viewpager.widget.ViewPager
import butterknife.BindView
import com.google.android.material.tabs.TabLayout
import com.google.common.reflect.TypeToken as GuavaTypeToken
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kwai.videoeditor.R
import com.kwai.videoeditor.download.downloader.DownloadTaskStatus
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.facemagic.EffectResultJsonBean
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.mvpModel.manager.westeros.WesterosResLoader
import com.kwai.videoeditor.ui.adapter.stickeradapter.StickerPickAdapter.StickerViewHolder
import com.kwai.videoeditor.ui.adapter.stickeradapter.StickerViewPagerAdapter
import unnamed.AndroidSchedulers
import unnamed.AppContext
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.BiFunction
import unnamed.CacheAwareFetcher
import unnamed.CategoryTabListener
import unnamed.DownloadPriority
import unnamed.DownloadTask2
import unnamed.DownloadTaskListener
import unnamed.EditorDialog
import unnamed.EffectGroup
import unnamed.EffectItem
import unnamed.EffectTipHelper
import unnamed.ErrorReporter
import unnamed.FaceMagicConverter
import unnamed.FaceMagicItem
import unnamed.Function
import unnamed.IoScheduler
import unnamed.Logger2
import unnamed.MagicFaceCache
import unnamed.ObservableEmitter
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import unnamed.ResFileCleaner
import unnamed.ResourceRequest
import unnamed.StickerPickListener
import unnamed.TaskManager
import unnamed.ToastUtils

class FaceMagicDialogPresenter : BasePresenter(), BackPressListener, StickerPickListener
{
    companion object {

    }
    @BindView(R.id.category_tab)
    lateinit var categoryTab: TabLayout

    @BindView(R.id.category_view_pager)
    lateinit var categoryViewPager: ViewPager

    @BindView(R.id.empty_tip_tv)
    lateinit var emptyTipTv: View

    @BindView(R.id.loading_view)
    lateinit var loadingView: View

    @BindView(R.id.confirm_btn)
    lateinit var confirmBtn: View


    // Holder of the last clicked item, kept so the next click can hide its selection and progress
    // and reset its title colour.
    private var currentHolder: StickerViewHolder? = null
    // Replaced by a new adapter on every showCategories call, including the empty one made on
    // dismiss.
    private var adapter: StickerViewPagerAdapter? = null


    lateinit var editorDialog: EditorDialog
    lateinit var videoPlayer: VideoPlayer

    // This presenter adds itself in initViews and removes itself in dismiss, so back presses reach
    // onBackPressed only while the dialog is shown.
    lateinit var backPressListeners: ArrayList<BackPressListener>

    // Created in initViews, so loadFaceMagicData must run after it or the loader shows without
    // spinning.
    private var loadingAnimator: ObjectAnimator? = null
    private var downloading: Boolean = false
    // Subscription for the item being downloaded; a new click disposes it so an earlier item's
    // updates cannot reach the new holder.
    private var itemDownload: Disposable? = null
    private val magicFaceCache = MagicFaceCache<EffectItem>("magic_face")


    lateinit var editorActivityViewModel: EditorActivityViewModel

    @SuppressLint("CheckResult")
    override fun onBind() {
        super.onBind()

        Logger2.i("FaceMagicDialogPresenter", "onBind")

        // The order matters: initViews creates the animator and tab wiring that loadFaceMagicData
        // and showCategories rely on.
        videoPlayer.pause()
        initViews()
        loadFaceMagicData()
    }

    override fun onUnbind() {
        super.onUnbind()
        // Stops pending downloads through TaskManager.instance so no callbacks arrive after the
        // presenter is unbound.
        TaskManager.instance.cancelAll()
    }

    private fun initViews() {
        backPressListeners.add(this)
        confirmBtn.setOnClickListener {
            clearCacheAndDismiss()
        }

        // Passing false keeps the tabs the pager already has when its adapter is replaced in
        // showCategories.
        categoryTab.setupWithViewPager(categoryViewPager, false)
        categoryTab.addOnTabSelectedListener(CategoryTabListener())

        loadingAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0.0f, 360.0f).apply {
            duration = 1000
            repeatCount = Animation.INFINITE
        }
    }

    @SuppressLint("CheckResult")
    private fun loadFaceMagicData() {
        loadingAnimator?.start()
        loadingView.visibility = View.VISIBLE
        val requestParams = ResourceRequest.RequestParamsBuilder("/rest/n/snapcut/app/resource/getMagicFace")
                .setResourceName("FACE_MAGIC").build()
        // takeLast(1) keeps only the final response, so a cached reply followed by a fresh one
        // yields a single list.
        val remoteObservable = CacheAwareFetcher.fetchWithCache(requestParams)
                .takeLast(1)
                .map(EffectListMapper)
        val cacheObservable = object : GuavaTypeToken<List<FaceMagicItem>>() {}.type
                .let { typeToken ->
                    magicFaceCache.loadFromCache(typeToken)
                            .map { magicFaceCache.createEffectGroup(it) }
                }
        // Zip emits only once both the remote list and the cache group are ready. insertAtTop puts
        // the cache group at index 0, so index 1 passed on success selects the first remote
        // category.
        Observable.zip(remoteObservable, cacheObservable, BiFunction<ArrayList<EffectGroup>, EffectGroup, ArrayList<EffectGroup>>(::insertAtTop))
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { resultArrayList -> showCategories(1, resultArrayList) },
                        { t ->
                            ErrorReporter.SchedulerFactory.report("", 142, t)
                            t.printStackTrace()
                            showCategories(1, ArrayList())
                        }
                )
                .also(::autoDispose)
    }

    @SuppressLint("CheckResult")
    private fun clearCacheAndDismiss() {
        // Downloads are cancelled before the cache is pruned. Dismissal runs whether pruning
        // succeeds or fails.
        TaskManager.instance.cancelAll();
        loadingAnimator?.cancel();
        magicFaceCache.clearUselessCache()
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ dismiss() }) {
                    ErrorReporter.SchedulerFactory.report("", 257, it)
                    dismiss()
                }
                .also(::autoDispose)
    }

    private fun dismiss() {
        backPressListeners.remove(this)
        currentHolder?.imageView?.setImageDrawable(null)
        currentHolder = null
        // Index 0 with an empty list swaps in an empty adapter, leaving nothing selected before
        // the dialog closes.
        showCategories(0, ArrayList())
        editorDialog.dismiss();
    }

    // Parses the raw response into effect groups. A null bean or a null resourceList gives an
    // empty list rather than an error, so zip still gets a value.
    private object EffectListMapper : Function<String, ArrayList<EffectGroup>> {
        override fun apply(t: String): ArrayList<EffectGroup> {
            return Gson().fromJson<EffectResultJsonBean>(t, object : TypeToken<EffectResultJsonBean>() {}.type)?.resourceList?.let { FaceMagicConverter.converFaceMagic(it) }
                    ?: ArrayList()
        }
    }

    /**
     * Append webpEffectGroup to the first position of the list.
     */
    private fun insertAtTop(list: ArrayList<EffectGroup>, webpEffectGroup: EffectGroup): ArrayList<EffectGroup> {
        // Mutates and returns the same list instance, so the caller's list is changed in place.
        list.apply {
            add(0, webpEffectGroup)
        }
        return list
    }

    private fun showCategories(curIndex: Int, result: ArrayList<EffectGroup>) {
        loadingAnimator?.cancel()
        loadingView.visibility = View.GONE
        adapter = StickerViewPagerAdapter(categoryViewPager, this, result).apply {
            categoryViewPager.adapter = this

            // Falls back to 0 when the index is out of range. With 3 groups, index 1 stays 1; with
            // 1 group, index 1 becomes 0; with none, 0.
            categoryViewPager.setCurrentItem(if (result.size > 0 && curIndex <= result.size - 1) curIndex else 0)
        }

        EffectTipHelper.updateTabAndEmptyTip(curIndex, result.count(), getActivity(), categoryTab, emptyTipTv);
    }

    override fun onItemClick(position: Int, materialBean: EffectItem, holder: StickerViewHolder) {
        // The previous holder's UI is reset before currentHolder is reassigned below.
        itemDownload?.dispose()
        currentHolder?.selectedView?.visibility = View.GONE
        currentHolder?.progressView?.visibility = View.GONE
        getResources()?.let {
            val color = it.getColor(R.color.face_magic_title_color)
            currentHolder?.titleView?.setTextColor(color)
        }

        currentHolder = holder
        if (materialBean is FaceMagicItem) {
            val faceMagicItem = materialBean

            faceMagicItem.coverZip?.let {
                ResFileCleaner.remove(it)
            }
            // 判断是否本地已存在特效资源
            val coverZip = faceMagicItem.coverZip
            // True only when coverZip is set and the file manager reports no such file; it decides
            // whether the progress view starts visible or invisible.
            val isLocalExist = coverZip != null && !AppContext.getInstance().singleInstanceManager.resFileManager.isFileExist(coverZip)


            currentHolder?.progressView?.visibility = if (isLocalExist) View.VISIBLE else View.INVISIBLE
            currentHolder?.progressView?.setProgress(0f)

            val hasDep = faceMagicItem.dependencies?.isEmpty() == false
            // With dependencies, the loader's boolean result gates the download; without them a
            // constant true goes straight to the download.
            if (hasDep) {
                WesterosResLoader
                        .loadResources(AppContext.getContext(), faceMagicItem.dependencies!!)
            } else {
                Observable.just(true)
            }
                    .subscribeOn(IoScheduler.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap {
                        Observable.create<DownloadTaskStatus> { status ->
                            if (it) {
                                // Shows 50% before the download starts; later status updates
                                // overwrite it.
                                currentHolder?.progressView?.setProgress(50f)
                                DownloadTask2.DownloadTaskBuilder().apply {
                                    fileType(faceMagicItem.coverZip?.ext!!)
                                    setDownloadHash(faceMagicItem.coverZip?.hash!!)
                                    resUrl(Uri.parse(faceMagicItem.coverZip?.url))
                                    setPriority(DownloadPriority.HIGH)
                                }
                                        .let {
                                            TaskManager.instance.download(AppContext.getContext(), it.build(), DownloadStatusListener(status))
                                        }
                            } else {
                                status.onError(Exception("download error"))
                            }
                        }
                    }
                    .subscribeOn(IoScheduler.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                if (it.status == DownloadTaskStatus.Status.Success) {
                                    currentHolder?.progressView?.visibility = View.GONE
                                    val model = FaceMagicConverter.toFaceMagicEntity(faceMagicItem)
                                    editorActivityViewModel.setFaceMagicAdd(model)
                                    downloading = false
                                } else {
                                    // Maps bytes to a percentage, and a zero total gives 0. With
                                    // dependencies the download fills the upper half: 300 of 600
                                    // bytes is 50, shown as 75.
                                    var progress = if (it.totalSize == 0L) 0.0 else it.downloadedSize.toDouble() / it.totalSize * 100
                                    if (hasDep) {
                                        progress = 50 + progress / 2
                                    }
                                    currentHolder?.progressView?.setProgress(progress.toFloat())
                                }
                            },
                            {
                                ErrorReporter.SchedulerFactory.report("", 215, it)
                                Logger2.e("FaceMagicDialogPresenter", "network onItemClick on error " + it.message)
                                ToastUtils.show(AppContext.getContext(), AppContext.getContext().getString(R.string.network_failed_toast))
                                currentHolder?.progressView?.visibility = View.GONE
                                // Cancels through TaskManager.instance after hiding progress, so
                                // an interrupted download does not keep running after the toast.
                                TaskManager.instance.cancelAll()
                            }
                    )
                    .also { itemDownload = it; autoDispose(it) }

            // Runs as soon as the download is started, not when it finishes, so the item is cached
            // even if the download later fails.
            magicFaceCache.saveCache(faceMagicItem)
        }
    }

    override fun onBackPressed(): Boolean {
        // Returning true marks the back press as handled, so confirm and back take the same
        // cancel, prune and dismiss path.
        clearCacheAndDismiss()
        return true
    }


    // Forwards every status to the emitter. Success completes the stream, while Failed or Stopped
    // end it with an error, which onItemClick reports as a network failure. Any other status only
    // updates progress.
    private class DownloadStatusListener(
            private val emitter: ObservableEmitter<DownloadTaskStatus>
    ) : DownloadTaskListener {
        override fun onDownloadStatusUpdated(downloadTask: DownloadTask2, downloadTaskStatus: DownloadTaskStatus) {
            emitter.onNext(downloadTaskStatus)
            if (downloadTaskStatus.status == DownloadTaskStatus.Status.Success) {
                emitter.onComplete()
            } else if (downloadTaskStatus.status == DownloadTaskStatus.Status.Failed || downloadTaskStatus.status == DownloadTaskStatus.Status.Stopped) {
                emitter.onError(Exception("download error"))
            }
        }
    }
}
