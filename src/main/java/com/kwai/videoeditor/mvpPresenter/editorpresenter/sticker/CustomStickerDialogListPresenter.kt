/*
 * Runs the sticker picker dialog in the editor. It binds a category tab strip to a view pager and
 * rebuilds the pager's sticker groups each time the picked album changes. Picked stickers go to
 * the editor view model. When an album arrives, recent stickers are read from the cache on an IO
 * thread, the album's stickers are loaded by path, and the recent group is put first before the
 * pager is rebuilt. The confirm button and back press both close the dialog the same way: they are
 * refused while transcoding, and otherwise the cache is saved and the dialog dismissed. The
 * lateinit fields must be set before onBind, because initView reads them at once.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.sticker

import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import butterknife.BindView

import com.google.android.material.tabs.TabLayout
import com.google.gson.reflect.TypeToken
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.StickerUpdateInfo
import com.kwai.videoeditor.mvpModel.entity.gallery.QAlbum
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.ui.adapter.stickeradapter.StickerAdapterListBean
import com.kwai.videoeditor.ui.adapter.stickeradapter.StickerPickAdapter
import com.kwai.videoeditor.ui.adapter.stickeradapter.StickerViewPagerAdapter

import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.EditorDialog
import unnamed.EffectGroup
import unnamed.EffectItem
import unnamed.ErrorReporter
import unnamed.Logger2
import unnamed.StickerCache
import unnamed.StickerLoader
import unnamed.StickerPickListener
import unnamed.StickerReporter
import unnamed.StickerTypeFilter
import unnamed.Subject
import unnamed.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.functions.Consumer

/**
 * Passes itself to each pager adapter as the pick listener and registers itself as a back-press
 * listener for as long as it is bound.
 */
class CustomStickerDialogListPresenter : BasePresenter(), StickerPickListener, BackPressListener {

    @JvmField
    @BindView(R.id.custom_sticker_category_tab)
    var categoryTab: TabLayout? = null
    @JvmField
    @BindView(R.id.custom_sticker_category_view_pager)
    var categoryViewPager: ViewPager? = null
    @JvmField
    @BindView(R.id.custom_sticker_confirm_btn)
    var customStickerConfirmBtn: View? = null
    @BindView(R.id.tv_toolbar_select)
    lateinit var mToolbarSelect: TextView
    /**
     * This presenter adds itself here in initView and removes itself in onUnbind, so it only gets
     * back presses while bound.
     */
    private lateinit var mBackPressListeners: ArrayList<BackPressListener>
    lateinit var editorActivityViewModel: EditorActivityViewModel

    lateinit var observerManager: Subject<Any>

    lateinit var editorDialog: EditorDialog
    var videoPlayer: VideoPlayer? = null

    var albumObserver: Observer<QAlbum>? = null

    private var viewPagerAdapter: StickerViewPagerAdapter? = null

    /**
     * Each supported pick is added here, and save() runs before every dismissal.
     */
    private val stickerCache = StickerCache<EffectItem>("custom_sticker")

    private val stickerLoader = StickerLoader()

    /**
     * Holds the holder of the last pick so its indicator can be hidden on the next pick and its
     * image cleared on unbind.
     */
    var selectedHolder: StickerPickAdapter.StickerViewHolder? = null

    private val stickerUpdateSubject: PublishSubject<StickerUpdateInfo> = PublishSubject.create()

    /**
     * The first pick is sent with needMove 0 and every later pick with 1.
     */
    private var isFirstSelect = true

    override fun onBind() {
        super.onBind()
        videoPlayer?.pause()
        initView()

        // The child presenter is added after initView, so the listeners and observers above
        // already exist when it binds.
        addPresenter(CustomStickerDialogAlbumPresenter())
    }

    override fun onUnbind() {
        mBackPressListeners.remove(this)
        selectedHolder?.stickerImage?.setImageDrawable(null)
        selectedHolder = null
        // An empty list gives index 0 and a pager adapter with no groups, which drops the previous
        // groups before the loader is released.
        setupViewPager(0, arrayListOf())
        stickerLoader.release()
        super.onUnbind()
    }

    private fun initView() {
        mBackPressListeners.add(this)

        // Forward picked stickers to the editor at most once per second
        addDisposable(stickerUpdateSubject
                .sample(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(Consumer<StickerUpdateInfo> {
                    // sample keeps only the latest pick in each 1000 ms window. For example, picks
                    // at 100, 400 and 800 ms send just the 800 ms one at the 1000 ms tick, and a
                    // window with no pick sends nothing.
                    editorActivityViewModel.setStickerAction(it)
                }, SampleErrorHandler.instance))

        customStickerConfirmBtn?.setOnClickListener {
            // While transcoding, the toast is shown and the dialog stays open.
            if (editorActivityViewModel!!.isIntranscoding.value == true) {
                ToastUtils.showToast(context, context!!.getString(R.string.transcode_in_progress))
                return@setOnClickListener
            }
            dismissDialog()
        }

        // The tabs follow the pager's adapter. With autoRefresh false they are not rebuilt on the
        // adapter's data-change notifications.
        categoryTab?.setupWithViewPager(categoryViewPager, false)
        categoryTab?.addOnTabSelectedListener(TabSelectedListener())

        // The optional external observer is tied to the activity's lifecycle.
        albumObserver?.let { editorActivityViewModel.pickedAlbum.observe(activity, it) }

        // Rebuild the tabs from the recently used stickers and the picked album
        observerManager.observe(editorActivityViewModel.pickedAlbum, Observer<QAlbum> { album ->
            val type = object : TypeToken<List<StickerAdapterListBean>>() {}.type

            // The TypeToken type lets the cache deserialize the stored recent list as
            // StickerAdapterListBean items.
            addDisposable(stickerCache.loadRecently(type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            Consumer<List<EffectItem>> { recentlyList ->
                                val path = album?.path ?: ""
                                stickerLoader.loadStickers(path) { result ->
                                    val newList = ArrayList<EffectGroup>()
                                    val recentTabItem = stickerCache.createRecentGroup(recentlyList)
                                    newList.addAll(result)
                                    // The recent group goes to index 0, so defaultIndex 1 selects
                                    // the first album group. Three loaded groups give four pages
                                    // with page 1 shown. If the loader returns nothing, the single
                                    // page falls back to index 0.
                                    newList.add(0, recentTabItem)
                                    setupViewPager(1, newList)
                                }
                            },
                            AlbumLoadErrorHandler.instance
                    ))
        })
    }

    private fun dismissDialog() {
        // The dialog is dismissed whether saving succeeds or fails. A failure is also reported.
        addDisposable(stickerCache.save()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer<Boolean> {
                            editorDialog.dismiss()
                        },
                        Consumer<Throwable> {
                            ErrorReporter.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci5zdGlja2VyLkN1c3RvbVN0aWNrZXJEaWFsb2dMaXN0UHJlc2VudGVyJG9uRGlzbWlzcyQy", 163, it)
                            editorDialog.dismiss()
                        }
                ))
    }

    /**
     * This returns true in every branch, so the press is always treated as handled.
     */
    override fun onBackPressed(): Boolean {
        if (editorActivityViewModel.isIntranscoding.value == true) {
            ToastUtils.showToast(context, context!!.getString(R.string.transcode_in_progress))
            return true
        }

        dismissDialog()
        // Always reports the press as handled. While transcoding, the dialog stays open after the toast.
        return true
    }

    private fun setupViewPager(defaultIndex: Int, adapterList: ArrayList<EffectGroup>) {
        // This clamps the requested page. Size 3 with defaultIndex 5 gives 0, size 3 with
        // defaultIndex 1 gives 1, and an empty list gives 0.
        val index = if (adapterList.size == 0) 0 else if (defaultIndex <= adapterList.size - 1) defaultIndex else 0
        // A new adapter is built on every call instead of updating the old one.
        viewPagerAdapter =
                StickerViewPagerAdapter(
                        categoryViewPager,
                        this,
                        adapterList
                )
        categoryViewPager?.adapter = viewPagerAdapter
        categoryViewPager?.currentItem = index
    }

    override fun onStickerPicked(position: Int, materialBean: EffectItem, holder: StickerPickAdapter.StickerViewHolder) {
        // Only the previous indicator is hidden here, and the holder is replaced even if the new
        // sticker's type is unsupported.
        selectedHolder?.selectIndicator?.visibility = View.GONE
        selectedHolder = holder

        if (materialBean is StickerAdapterListBean) {
            // An unsupported type is not sent, cached or reported.
            if (StickerTypeFilter.isSupported(materialBean.type)) {
                val needMove = if (!isFirstSelect) 1 else 0
                val stickerUpdate = StickerUpdateInfo(materialBean, needMove = needMove)
                stickerUpdateSubject.onNext(stickerUpdate)
                stickerCache.add(materialBean)
                isFirstSelect = false
                // Reporting is skipped when the type is null.
                materialBean.type?.run {
                    val parameter = StickerReporter.getTypeIndex(this)
                    StickerReporter.reportStickerPicked(parameter)
                }
            }
        }
    }

    /**
     * Shared handler for failures while loading the recent list. It reports and logs the error,
     * and that album's pager is not rebuilt.
     */
    private class AlbumLoadErrorHandler : Consumer<Throwable> {
        companion object {
            val instance = AlbumLoadErrorHandler()
        }

        override fun accept(throwable: Throwable?) {
            ErrorReporter.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci5zdGlja2VyLkN1c3RvbVN0aWNrZXJEaWFsb2dMaXN0UHJlc2VudGVyJGluaXRWaWV3JDYkMw==", 133, throwable)
            Logger2.logThrowable("CustomStickerDialogListPresenter", throwable)
        }
    }

    /**
     * Shared handler for the sampled pick stream. After an error the subscription ends, so later
     * picks no longer reach the view model.
     */
    private class SampleErrorHandler : Consumer<Throwable> {
        companion object {
            val instance = SampleErrorHandler()
        }

        override fun accept(throwable: Throwable?) {
            ErrorReporter.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci5zdGlja2VyLkN1c3RvbVN0aWNrZXJEaWFsb2dMaXN0UHJlc2VudGVyJGluaXRWaWV3JDI=", 95, throwable)
            Logger2.logError("CustomStickerDialogListPresenter", "sample error： $throwable")
        }
    }

    private class TabSelectedListener : TabLayout.OnTabSelectedListener {
        override fun onTabUnselected(tab: TabLayout.Tab) {
        }

        override fun onTabReselected(tab: TabLayout.Tab) {
        }

        override fun onTabSelected(tab: TabLayout.Tab) {
            // A tab with null text is reported as the string "null".
            StickerReporter.reportTabSelected(tab.text.toString())
        }
    }
}
