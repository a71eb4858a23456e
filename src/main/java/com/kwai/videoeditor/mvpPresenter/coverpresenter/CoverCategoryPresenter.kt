/*
 * Presenter for a cover-sticker picker on the video editor. It loads cover categories into a
 * horizontal tab list and a ViewPager, downloads a chosen cover resource when needed, and turns it
 * into a sticker model in the shared VideoCover. Each sticker is shown as an OperationView inside
 * coverParentView, and child views are added in the same order as videoCover.stickers, so a child
 * index doubles as the sticker index for every move, scale, rotate and remove. Style edits go
 * through a second screen started for result, and onActivityResult rebinds the current sticker.
 * LiveData observers on coverViewModel move the cover between this presenter and the editor
 * project as the cover page opens and closes.
 */
package com.kwai.videoeditor.mvpPresenter.coverpresenter

import android.content.Intent
import android.graphics.PointF
import android.text.TextUtils
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import butterknife.BindView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.CoverSetActivity
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.CoverPagerState
import com.kwai.videoeditor.mvpModel.entity.editor.EditorCoverModel
import com.kwai.videoeditor.mvpModel.entity.resOnline.CoverCategory
import com.kwai.videoeditor.mvpModel.entity.resOnline.CoverResourceBean
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.proto.kn.VideoCoverStickerModel
import com.kwai.videoeditor.ui.adapter.covercategory.CategoryCoverAdapter
import com.kwai.videoeditor.ui.adapter.covercategory.CoverTabPagerAdapter
import com.kwai.videoeditor.ui.adapter.covercategory.CoverViewHolder
import com.kwai.videoeditor.widget.customView.customeditorview.CoverViewContainer
import com.kwai.videoeditor.widget.customView.customeditorview.LottieCoverConfigParser
import com.kwai.videoeditor.widget.customView.customeditorview.OperationView
import java.util.Objects
import unnamed.AbTestConfig
import unnamed.AndroidSchedulers
import unnamed.AnalyticsParams
import unnamed.Analytics
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.CategoryListCallback
import unnamed.ActivityResultListener
import unnamed.CompositeDisposable
import unnamed.CoverItemClickListener
import unnamed.CoverPresenterCallback
import unnamed.CoverResourceManager
import unnamed.CoverRotationHelper
import unnamed.CoverStyleEditor
import unnamed.DensityUtils
import unnamed.DeviceIdProvider
import unnamed.DownloadCallback
import unnamed.ErrorReporter
import unnamed.IoScheduler
import unnamed.LoadingDialog2
import io.reactivex.Observable
import unnamed.PersistentValue
import unnamed.PointConverter
import unnamed.TypefaceResourceManager
import unnamed.AppContext
import unnamed.VideoCover
import unnamed.ViewStyle

/**
 * Adds itself to clickListeners when listeners are bound. It adds itself to pressListeners only
 * while the category panel is open, so back presses are consumed only then.
 */
class CoverCategoryPresenter : BasePresenter(), CoverPresenterCallback, BackPressListener, ActivityResultListener {


    /**
     * Stays null until onViewCreated assigns it; every later use is null-safe or returns early.
     */
    private var coverManager: CoverResourceManager? = null
    private val fontResourceManager: TypefaceResourceManager
    /**
     * Rotation captured when a sticker is selected. Float.MAX_VALUE makes any real rotation
     * differ, so the first operation before any selection reports a rotate event.
     */
    private var lastRotation = Float.MAX_VALUE

    lateinit var videoPlayer: VideoPlayer
    @JvmField
    var videoEditor: VideoEditor? = null
    /**
     * Model of the currently selected sticker. It is set by addCoverToPage and onSelect, and index
     * lookups into videoCover.stickers use it as the key through indexOf.
     */
    private var coverStickerModel: VideoCoverStickerModel? = null
    /**
     * View pair of the current sticker; addCoverToPage replaces both, and onSelect replaces both
     * when another sticker is tapped.
     */
    private var operationView: OperationView? = null
    private var coverViewContainer: CoverViewContainer? = null
    /**
     * True while restoreFirstCover is rebuilding stickers one by one. onLoadFinished continues the
     * chain only while it is set and clears it after the last sticker.
     */
    private var isRequestingCover = false
    /**
     * Chooses the path in loadCoverPreview: false replaces the last sticker, true appends a new
     * one. openCategoryPanel and onRemove set it, and an append resets it to false.
     */
    private var isCoverEditing = false
    /**
     * Cover whose stickers are edited here. It is taken from coverViewModel while the page is
     * OPEN, or from the project's coverAsset when an invalidation finds it null.
     */
    private var videoCover: VideoCover? = null
    private var loadingDialog: LoadingDialog2? = null
    /**
     * Resource of the last cover added while the pager was past its first page. It is
     * re-highlighted when the panel closes and cleared when the selected sticker's tag matches it
     * on removal.
     */
    private var currentCoverResource: CoverResourceBean? = null
    private val disposables = CompositeDisposable()
    /**
     * Persisted id of the highlighted cover, stored under the "cover_sticker" key.
     */
    private val selectedCoverId = PersistentValue<String>("cover_sticker")

    @BindView(R.id.da1)
    @JvmField
    var categoryTopMenuView: View? = null
    @BindView(R.id.da9)
    @JvmField
    var categoryContainer: View? = null
    @BindView(R.id.aug)
    @JvmField
    var categoryMenuView: View? = null
    @BindView(R.id.da8)
    @JvmField
    var coverStyleOpen: View? = null
    @BindView(R.id.czk)
    @JvmField
    var coverSelectMenu: View? = null
    @BindView(R.id.d9r)
    @JvmField
    var recyclerViewTabs: RecyclerView? = null
    @BindView(R.id.d_z)
    @JvmField
    var viewPager: ViewPager? = null
    @BindView(R.id.awn)
    @JvmField
    var coverRootViewOut: View? = null
    @BindView(R.id.awf)
    @JvmField
    var coverRootView: ViewGroup? = null
    @BindView(R.id.wd)
    @JvmField
    var imgClose: View? = null
    @BindView(R.id.dju)
    @JvmField
    var coverParentView: RelativeLayout? = null

    @JvmField
    var coverViewModel: EditorCoverModel? = null
    /**
     * Shared listener lists owned by the host; the presenter only adds and removes itself.
     */
    @JvmField
    var pressListeners: MutableList<BackPressListener>? = null
    @JvmField
    var clickListeners: MutableList<ActivityResultListener>? = null

    /**
     * The font manager is taken at construction because onActivityResult depends on its font list.
     */
    init {
        val app = AppContext.instance
        fontResourceManager = app.singleInstanceManager.typefaceResourceManager
    }

    /**
     * coverManager must be assigned before loadCategories, which returns without loading anything
     * when the manager is null.
     */
    override fun onViewCreated() {
        super.onViewCreated()
        assert(context != null)
        coverManager = AppContext.instance.singleInstanceManager.coverResourceManager
        initTabs()
        loadCategories()
        bindListeners()
    }

    /**
     * Releases cover resources and disposes pending preview loads and font fetches, so their
     * callbacks do not touch views after destruction.
     */
    override fun onViewDestroyed() {
        super.onViewDestroyed()
        coverManager?.releaseResources()
        disposables.clear()
    }

    /**
     * Guards on visibility so hideCategoryPanel's listener removal, animation and re-highlighting
     * run only when the panel is actually shown.
     */
    fun closeCategoryIfShowing() {
        if (categoryContainer?.visibility == View.VISIBLE) {
            hideCategoryPanel()
        }
    }

    /**
     * Opens the style editor only when categories are loaded, a sticker is selected and its
     * coverId resolves to a known resource; otherwise a tap does nothing.
     */
    fun tryEditCurrentCover() {
        val categories = coverManager?.categories ?: return
        val modelId = coverStickerModel?.coverId ?: return
        if (coverManager?.findCoverResource(modelId) != null) {
            startCoverEditor()
        }
    }

    /**
     * Reverses showCategoryPanel. It restores the menus, hides the panel, resets the cover's top
     * margin from -35dp to 0 and re-highlights currentCoverResource before clearing the stored id.
     */
    fun hideCategoryPanel() {
        pressListeners?.remove(this)
        animateCategoryOut()
        categoryTopMenuView?.visibility = View.VISIBLE
        categoryMenuView?.visibility = View.VISIBLE
        categoryContainer?.visibility = View.GONE
        coverSelectMenu?.visibility = View.VISIBLE
        // Assumes coverRootView is bound, because its layout params are cast directly.
        val layoutParams = coverRootView!!.layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = DeviceIdProvider.dpToPx(0f)
        coverRootView?.layoutParams = layoutParams
        onCoverTabSelected(currentCoverResource)
        selectedCoverId.clear()
    }

    /**
     * The panel slides down 300dp while the cover slides from 150dp above back to rest, both over
     * 200 ms.
     */
    private fun animateCategoryOut() {
        val animation = TranslateAnimation(0f, 0f, 0f, DeviceIdProvider.dpToPx(300f).toFloat())
        animation.duration = 200
        categoryContainer?.startAnimation(animation)
        val coverAnimation = TranslateAnimation(0f, 0f, DeviceIdProvider.dpToPx(-150f).toFloat(), 0f)
        coverAnimation.duration = 200
        coverRootView?.startAnimation(coverAnimation)
    }

    /**
     * The panel slides up from 300dp below while the cover rises from 50dp below, matching the
     * shift made by showCategoryPanel's negative margin.
     */
    private fun animateCategoryIn() {
        val animation = TranslateAnimation(0f, 0f, DeviceIdProvider.dpToPx(300f).toFloat(), 0f)
        animation.duration = 200
        categoryContainer?.startAnimation(animation)
        val coverAnimation = TranslateAnimation(0f, 0f, DeviceIdProvider.dpToPx(50f).toFloat(), 0f)
        coverAnimation.duration = 200
        coverRootView?.startAnimation(coverAnimation)
    }

    /**
     * Hides the top menus and the select menu, shows the panel, and lifts the cover preview with a
     * -35dp top margin.
     */
    private fun showCategoryPanel() {
        categoryTopMenuView?.visibility = View.GONE
        categoryMenuView?.visibility = View.GONE
        categoryContainer?.visibility = View.VISIBLE
        coverSelectMenu?.visibility = View.GONE
        val layoutParams = coverRootView!!.layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = DeviceIdProvider.dpToPx(-35f)
        coverRootView?.layoutParams = layoutParams
    }

    /**
     * -1 when there is no cover, no sticker list, or an empty list (size 0 - 1). With 3 stickers
     * it gives 2.
     */
    private val lastModelIndex: Int
        get() {
            val stickers = videoCover?.stickers ?: return -1
            return stickers.size - 1
        }

    /**
     * Null both when there is no sticker list and when the list is empty.
     */
    private val lastModel: VideoCoverStickerModel?
        get() {
            val stickers = videoCover?.stickers ?: return null
            val lastIndex = stickers.size - 1
            return if (lastIndex < 0) null else stickers[lastIndex]
        }

    /**
     * Rebuilds every sticker view from the model. It clears the parent, binds sticker 0 with
     * isRequestingCover set, and lets onLoadFinished chain to the rest. shouldAddSticker is false
     * because the models are already in the list. If sticker 0's resource is not found, nothing is
     * rebuilt and no loading dialog is shown.
     */
    private fun restoreFirstCover() {
        val cover = videoCover
        val stickers = cover?.stickers
        if (cover == null || stickers == null) return

        coverParentView?.removeAllViews()
        if (stickers.isNotEmpty()) {
            val resource = coverManager?.findCoverResource(stickers[0].coverId)
            resource?.let {
                isRequestingCover = true
                showLoading()
                addCoverToPage(it, false, stickers[0], false, false)
            }
        }
    }

    /**
     * Sets up the horizontal tab strip with a CategoryCoverAdapter that calls back into this
     * presenter, and styles the menu from the A/B config.
     */
    private fun initTabs() {
        recyclerViewTabs?.adapter = CategoryCoverAdapter(this)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerViewTabs?.layoutManager = layoutManager
        categoryMenuView?.let { ViewStyle.apply(it, AbTestConfig.coverMenuStyle()) }
    }

    /**
     * A missing pager counts as being on the first page.
     */
    private val isFirstPage: Boolean
        get() = (viewPager?.currentItem ?: 0) == 0

    /**
     * Fills the tab adapter and the ViewPager from the same category list so tab and page
     * positions match. The page listener then forwards each page index to the tabs.
     */
    private fun loadCategories() {
        val resourceManager = coverManager
        if (resourceManager == null) return

        resourceManager.loadRecentCoverCategories(object : CategoryListCallback {
            override fun onCategoriesLoaded(categories: List<CoverCategory>) {
                (recyclerViewTabs?.adapter as CategoryCoverAdapter?)?.setCategories(categories)

                viewPager?.adapter = CoverTabPagerAdapter(
                        categories,
                        context!!,
                        object : CoverItemClickListener {
                            // A cover tap in any page starts the preview load and reports the
                            // click.
                            override fun onItemClick(
                                    categoryIndex: Int, coverResource: CoverResourceBean,
                                    holder: CoverViewHolder
                            ) {
                                loadCoverPreview(coverResource, holder)
                                reportCoverClick(coverResource)
                            }
                        }
                )

                // Moves to page index 1 with animation, so isFirstPage is false afterwards unless
                // the user pages back.
                viewPager?.setCurrentItem(1, true)
            }
        }, context!!)
    }

    /**
     * Removes the last sticker from the model and the view at the same child index. This relies on
     * child order matching sticker order, and an empty list (index -1) returns early.
     */
    private fun removeCurrentCover() {
        val index = lastModelIndex
        val cover = videoCover ?: return
        val stickers = cover.stickers ?: return
        if (index < 0) return

        cover.removeSticker(stickers[index])

        // The view is removed only if that child exists, since the view list can be shorter than
        // the sticker list, for example while a restore is still binding.
        if (index < (coverParentView?.childCount ?: 0)) {
            coverParentView?.let { it.removeView(it.getChildAt(index)) }
        }
    }

    private fun bindListeners() {
        clickListeners?.add(this)
        // Tapping the empty parent hides the handles of the selected sticker. The view is found
        // through the model's index in the sticker list.
        coverParentView?.setOnClickListener {
            val cover = videoCover ?: return@setOnClickListener
            val model = coverStickerModel ?: return@setOnClickListener
            val index = cover.stickers!!.indexOf(model)
            val childCount = coverParentView?.childCount ?: 0
            if (index >= 0 && childCount > index) {
                (coverParentView?.getChildAt(index) as OperationView?)?.hideOperation()
            }
        }

        // Adopts a new cover only while the page state is OPEN, then requests an invalidation,
        // which rebuilds the views through restoreFirstCover.
        coverViewModel?.videoCover?.observe(activity, Observer<VideoCover> { videoCover ->
            coverViewModel?.let {
                it.coverPageVisibleState?.value?.let {
                    if (it == CoverPagerState.OPEN) {
                        this.videoCover = videoCover
                        coverViewModel?.setNeedInvalidataCover(true)
                    }
                }
            }
        })

        // The Boolean value is ignored; any emission falls back to the project's coverAsset when
        // no cover is set and then rebuilds all sticker views.
        coverViewModel?.needInvalidateCover?.observe(activity, Observer<Boolean> {
            if (videoCover == null) {
                videoCover = videoEditor?.project?.coverAsset
            }
            restoreFirstCover()
        })

        // Closing without saving resets the view model to the project's cover. Closing with save
        // writes this presenter's cover into the editor and the view model.
        coverViewModel?.coverPageVisibleState?.observe(activity, Observer<CoverPagerState> {
            if (it == CoverPagerState.CLOSE_BY_WITHOUT_SAVE_DATA) {
                videoEditor?.project?.coverAsset?.let {
                    coverViewModel?.setVideoCover(it)
                }
            } else if (it == CoverPagerState.CLOSE_BY_SAVE_COVER) {
                videoCover?.let {
                    videoEditor?.updateCover(it)
                    coverViewModel?.setVideoCover(it)
                }
            }
        })

        coverStyleOpen?.setOnClickListener {
            Analytics.report("edit_cover_add", AnalyticsParams.buildParams(
                    Pair.create("from", CoverSourceFrom.VIDEO.ordinal.toString())))
            openCategoryPanel()
        }

        imgClose?.setOnClickListener {
            hideCategoryPanel()
        }

        // Each page change reports the category, highlights the tab and scrolls the tab strip to
        // it.
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPx: Int) {

            }

            override fun onPageSelected(position: Int) {
                reportCategoryClick(position)
                selectCategory(position)
                recyclerViewTabs?.scrollToPosition(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    /**
     * Setting isCoverEditing makes the next chosen cover append a sticker instead of replacing the
     * last one.
     */
    private fun openCategoryPanel() {
        isCoverEditing = true
        pressListeners?.add(this)
        animateCategoryIn()
        showCategoryPanel()
    }

    /**
     * The dialog is created lazily once. It is shown only while the page state is OPEN, and a null
     * state shows nothing.
     */
    private fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = DensityUtils.createLoadingDialog(context!!.getString(R.string.all_loading), context)
        }
        val state = coverViewModel?.coverPageVisibleState?.value ?: return
        if (state == CoverPagerState.OPEN) {
            loadingDialog?.show()
        }
    }

    /**
     * Launches the style editor with REQUEST_CODE_COVER_SET, which onActivityResult matches, then
     * sends the analytics events.
     */
    private fun startCoverEditor() {
        val model = coverStickerModel ?: return
        val coverResource = coverManager?.findCoverResource(model.coverId)
        activity.startActivityForResult(
                CoverStyleEditor.createIntent(model, coverResource),
                REQUEST_CODE_COVER_SET
        )
        Analytics.report("edit_cover_style_edit", AnalyticsParams.buildParams(
                Pair.create("name", model.coverId.toString()),
                Pair.create("category", coverManager?.findCategoryName(model.coverId))
        ))
        Analytics.report("REQUEST_GET_SHARE_URL_FAILED", AnalyticsParams.buildParams(
                Pair("name", model.mainTitle)))
    }

    /**
     * Returns false for other request codes so other listeners can handle them, and true for this
     * code even when there is nothing to update. The result is applied to the sticker at the
     * selected model's index.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != REQUEST_CODE_COVER_SET) return false
        val model = coverStickerModel ?: return true
        val cover = videoCover ?: return true
        // indexOf gives -1 if the selected model is no longer in the list.
        val stickerIndex = cover.stickers!!.indexOf(coverStickerModel!!)

        CoverStyleEditor.handleResult(cover, model, data, stickerIndex)

        // A font change is detected only by the presence of the font name extra in the result.
        val fontChanged = data?.getStringExtra(CoverSetActivity.fontNameKey) != null
        val fonts = fontResourceManager.getAllFonts()
        if (fonts == null || fonts.isEmpty()) {
            // Fonts must be available before the edited sticker is re-rendered
            val disposable = fontResourceManager.fetchFontList()
                    .subscribeOn(IoScheduler.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { applyCoverSelection(fontChanged, stickerIndex, cover) },
                            { throwable -> ErrorReporter.report("", 841, throwable) })
            // Tracked so onViewDestroyed can dispose the fetch before its main-thread callback
            // runs.
            addDisposable(disposable)
        } else {
            applyCoverSelection(fontChanged, stickerIndex, cover)
        }

        return true
    }

    /**
     * Consumes back only while the category panel is visible; otherwise other listeners handle it.
     */
    override fun onBackPressed(): Boolean {
        if (categoryContainer?.visibility == View.VISIBLE) {
            closeCategoryIfShowing()
            return true
        }
        return false
    }

    private fun reportCategoryClick(position: Int) {
        val categoryName = coverManager?.getCategoryNameAt(position)
        Analytics.report(
                "edit_cover_style_category",
                AnalyticsParams.buildParams(Pair("name", categoryName))
        )
    }

    private fun selectCategory(position: Int) {
        (recyclerViewTabs?.adapter as CategoryCoverAdapter?)?.selectItem(position)
    }

    /**
     * Called from the tab adapter. Setting the pager item also fires onPageSelected when the page
     * changes, which reports and highlights the tab.
     */
    override fun selectCategoryTab(position: Int) {
        selectCategory(position)
        viewPager?.setCurrentItem(position, true)
    }

    private fun reportRotateEvent(stickerModel: VideoCoverStickerModel?) {
        Analytics.report(
                "edit_cover_style_rotate",
                AnalyticsParams.buildParams(
                        Pair.create("name", stickerModel?.coverId.toString()),
                        Pair.create("category", coverManager?.findCategoryName(stickerModel?.coverId))
                )
        )
    }

    private fun reportCoverClick(resource: CoverResourceBean) {
        Analytics.report(
                "edit_cover_style_click",
                AnalyticsParams.buildParams(
                        Pair.create("name", resource.id),
                        Pair("category", coverManager?.findCategoryName(resource.id))
                )
        )
    }

    private fun reportCoverDelete(coverId: String?) {
        Analytics.report(
                "edit_cover_style_delete",
                AnalyticsParams.buildParams(
                        Pair.create("name", coverId),
                        Pair.create("category", coverManager?.findCategoryName(coverId))
                )
        )
    }

    private fun reportStyleEditConfirm(stickerModel: VideoCoverStickerModel?) {
        Analytics.report(
                "edit_cover_style_edit_confirm",
                AnalyticsParams.buildParams(
                        Pair.create("name", stickerModel?.coverId.toString()),
                        Pair.create("subtitle_font", stickerModel?.subTitle.toString()),
                        Pair.create("category", coverManager?.findCategoryName(stickerModel?.coverId))
                )
        )
    }

    /**
     * A null resource or id leaves the persisted id and the pager highlight unchanged.
     */
    private fun onCoverTabSelected(coverResource: CoverResourceBean?) {
        val coverId = coverResource?.id ?: return
        selectedCoverId.set(coverId)
        (viewPager!!.adapter as CoverTabPagerAdapter).updateSelection(coverResource)
    }

    /**
     * Emits once when the resource is ready. A Lottie cover without a cached config or without
     * config info, and any web cover, is downloaded first, with progress shown on the tapped
     * holder. A Lottie cover with both already present emits at once. The subscriber then replaces
     * or appends a sticker depending on isCoverEditing.
     */
    private fun loadCoverPreview(resource: CoverResourceBean, holder: CoverViewHolder?) {
        disposables.add(
                Observable.create<Unit> { emitter ->
                    val config: LottieCoverConfigParser.CoverConfig? =
                            coverManager?.getCachedConfig(Objects.requireNonNull<String>(resource.id))
                    val isLottie = CoverResourceBean.TYPE_LOTTIE == resource.type
                    val isWeb = CoverResourceBean.TYPE_WEB == resource.type

                    // Example: a web cover downloads even when cached, while a Lottie cover with
                    // both config and config info skips the download.
                    if ((isLottie && config == null) || (isLottie && resource.coverConfigInfo == null) || isWeb) {
                        coverManager?.downloadCoverZip(resource, object : CoverResourceManager.LoadConfigListener {
                            override fun onConfigLoaded(config: LottieCoverConfigParser.CoverConfig) {
                                emitter.onNext(Unit)
                                emitter.onComplete()
                            }
                        }, object : DownloadCallback {
                            override fun onStart() {
                                holder?.containerView?.visibility = View.GONE
                            }

                            override fun onFinish() {
                                holder?.containerView?.visibility = View.VISIBLE
                            }

                            override fun onProgress(progress: Float) {
                                holder?.containerView?.setProgress(progress)
                            }
                        })
                    } else {
                        emitter.onNext(Unit)
                        emitter.onComplete()
                    }
                }.subscribe({
                    val isNewCover = !isCoverEditing
                    val isExistingCover = isCoverEditing
                    holder?.containerView?.visibility = View.GONE
                    if (isNewCover) {
                        val lastModel = lastModel
                        // Picking the same cover as the last sticker does nothing, so the same
                        // cover is not added twice.
                        if (lastModel != null && lastModel.coverId == resource.id) {
                            // Prevent duplicate additions
                        } else {
                            val model = VideoCover.newSticker()
                            val isFirstCover: Boolean
                            // When the last sticker is custom, its text, font and style carry over
                            // to the new model so user edits survive a style switch. isFreshStart
                            // is then false, so the view takes its transform from the cover
                            // instead of being recentered.
                            if (lastModel != null && lastModel.isCustom) {
                                model.fontName = lastModel.fontName
                                model.mainTitle = lastModel.mainTitle
                                model.subTitle = lastModel.subTitle
                                model.isCustom = lastModel.isCustom
                                model.fontSize = lastModel.fontSize
                                model.textStyle = lastModel.textStyle
                                isFirstCover = false
                            } else {
                                isFirstCover = true
                            }
                            // Replacement path: the last sticker and its view are removed before
                            // the new one is added in its place.
                            removeCurrentCover()
                            addCoverToPage(resource, isFirstCover, model, true, false)
                            // The resource is remembered only off the first page, so only those
                            // picks are re-highlighted when the panel closes.
                            if (!isFirstPage) {
                                operationView?.tag = resource
                                currentCoverResource = resource
                            }
                        }
                    }
                    // Append path: a blank sticker is added and centered as a fresh start, and web
                    // covers get empty titles.
                    if (isExistingCover) {
                        isCoverEditing = false
                        val newModel = VideoCover.newSticker()
                        val isWebCover = CoverResourceBean.TYPE_WEB == resource.type
                        addCoverToPage(resource, true, newModel, true, isWebCover)
                        if (!isFirstPage) {
                            operationView?.tag = resource
                            currentCoverResource = resource
                        }
                    }
                }, ErrorReporter.consumer("", 258)))
    }

    /**
     * Creates a view pair, makes it current, stamps the resource id into the model, attaches the
     * views and initialises the sticker. It optionally appends the model to the cover and then
     * schedules binding at the model's index. The previous sticker's handles are hidden first.
     */
    private fun addCoverToPage(resource: CoverResourceBean, isFreshStart: Boolean, stickerModel: VideoCoverStickerModel?, shouldAddSticker: Boolean, isWebCover: Boolean) {
        val view = OperationView(context!!)
        val container = CoverViewContainer(context!!)

        operationView?.hideOperation()
        coverViewContainer = container
        operationView = view
        coverStickerModel = stickerModel
        stickerModel!!.coverId = resource.id!!
        setupOperationView(view, container)
        CoverStyleEditor.initSticker(coverStickerModel!!, resource)
        if (isWebCover) {
            coverStickerModel?.subTitle = ""
            coverStickerModel?.mainTitle = ""
        }

        videoCover?.let { videoCover ->
            if (shouldAddSticker) {
                videoCover.addSticker(coverStickerModel!!)
            }
            // This index is used for every transform written back during the first draw.
            val index = videoCover.stickers!!.indexOf(coverStickerModel!!)
            scheduleCoverAnimation(isFreshStart, view, container, coverStickerModel!!, index, videoCover)
        }
    }

    /**
     * Wires touch, click and remove/edit callbacks to the cover model, then adds the view to the
     * parent. Adding at the end keeps the child order in step with the sticker order.
     */
    private fun setupOperationView(view: OperationView, container: CoverViewContainer) {
        view.setTouchListener(object : OperationView.TouchListener {
            override fun onOperate(view: OperationView, operation: OperationView.Operation) {
                // Reports a rotation only when a scale/rotate or finished operation leaves the
                // rotation different from its value at selection.
                if ((operation == OperationView.Operation.SCALE_ROTATE || operation == OperationView.Operation.NONE)
                        && lastRotation != view.getRotate()) {
                    reportRotateEvent(coverStickerModel)
                }
            }

            // Makes the tapped view current, hides the other views' handles, and picks the model
            // at the same child index, which relies on child order matching sticker order.
            override fun onSelect(selectedView: OperationView) {
                lastRotation = selectedView.getRotate()
                val cover = videoCover ?: return
                val stickers = cover.stickers!!

                coverParentView?.let {
                    (0 until it.childCount).forEach { i ->
                        val child = coverParentView?.getChildAt(i) as OperationView
                        if (selectedView != child) {
                            child.hideOperation()
                        } else {
                            coverStickerModel = stickers[i]
                        }
                    }
                    operationView = selectedView
                    // The container is the view's first child, as added at the end of
                    // setupOperationView.
                    coverViewContainer = selectedView.getChildAt(0) as CoverViewContainer?
                }
            }

            // Converts the view's absolute center with PointConverter against the parent's size,
            // then writes it to the sticker at the selected model's index.
            override fun onMove(centerPoint: PointF) {
                val absoluteX = centerPoint.x
                val absoluteY = centerPoint.y
                val pointF = coverParentView?.let {
                    PointConverter.convertPoint(
                            absoluteX,
                            absoluteY,
                            it.width.toFloat(),
                            it.height
                    )
                } ?: return
                val cover = videoCover ?: return
                val index = cover.stickers!!.indexOf(coverStickerModel)
                if (coverStickerModel != null) {
                    CoverStyleEditor.applyMove(cover, pointF.x, pointF.y, index)
                }
            }

            // Writes scale and rotation to the selected sticker's index; nothing is written when
            // no sticker is selected.
            override fun onScaleRotate(scale: Float, rotate: Float) {
                val cover = videoCover ?: return
                val index = cover.stickers!!.indexOf(coverStickerModel)
                if (coverStickerModel != null) {
                    CoverStyleEditor.applyScaleRotate(cover, scale, rotate, index)
                }
            }
        })

        view.setClickListener(object : OperationView.ClickListener {
            override fun onClick() {
                tryEditCurrentCover()
            }
        })

        view.setOperateListener(object : OperationView.OperateListener {
            // Finds the removed view's child index and uses it as the sticker index; a view not in
            // the parent is ignored. It sets isCoverEditing so the next pick appends instead of
            // replacing.
            override fun onRemove(view: OperationView) {
                val cover = videoCover ?: return
                val stickers = cover.stickers!!
                val index = indexOfOperationView(view)

                if (index != null) {
                    val tag = operationView?.tag
                    // Compares against the tag of the current operationView, and clears
                    // currentCoverResource so a removed cover is not re-highlighted on close.
                    if (currentCoverResource != null && tag != null && (tag as CoverResourceBean).id == currentCoverResource!!.id) {
                        currentCoverResource = null
                    }
                    videoCover?.let {
                        reportCoverDelete(stickers[index].coverId)
                    }
                    isCoverEditing = true
                    coverParentView?.removeView(view)
                    cover.removeSticker(stickers[index])
                }
            }

            override fun onEdit(view: OperationView) {
                tryEditCurrentCover()
            }
        })

        // 5dp padding around the centered container, while the OperationView fills the whole
        // parent.
        val padding = DeviceIdProvider.dpToPx(5f)
        container.setPadding(padding, padding, padding, padding)
        view.addView(container, RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply { addRule(RelativeLayout.CENTER_IN_PARENT) })
        coverParentView!!.addView(view, RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        ))
    }

    /**
     * Returns null when the view is not a child of coverParentView.
     */
    private fun indexOfOperationView(view: OperationView): Int? {
        val parent = coverParentView!!
        for (i in 0 until parent.childCount) {
            if (view == coverParentView!!.getChildAt(i)) return i
        }
        return null
    }

    /**
     * Skips stickers with an empty coverId. Binding is posted to the parent's queue. On load start
     * a fresh sticker is centered and a one-shot draw listener syncs its transform. On load finish
     * during a restore, the next sticker is bound.
     */
    private fun scheduleCoverAnimation(
            isFreshStart: Boolean, view: OperationView, container: CoverViewContainer,
            stickerModel: VideoCoverStickerModel, index: Int, videoCover: VideoCover) {
        if (TextUtils.isEmpty(stickerModel.coverId)) return

        view.visibility = View.VISIBLE

        coverParentView?.post {
            container.bindCover(stickerModel, object : CoverViewContainer.CoverLoadListener {
                override fun onLoadStart() {
                    if (isFreshStart) {
                        view.requestCenter()
                    }

                    view.setUpdateOnceOnDrawListener(object : OperationView.DrawListener {
                        override fun onDraw() {
                            drawCoverFrame(isFreshStart, view, videoCover, index)
                        }
                    })
                }

                override fun onLoadFinished(loadedModel: VideoCoverStickerModel) {
                    if (!isRequestingCover) return

                    // Restoring covers one after another: load the next sticker once this one is bound
                    val cover = this@CoverCategoryPresenter.videoCover ?: return
                    val stickers = cover.stickers ?: return
                    // Example: with stickers [A, B, C], finishing B gives nextIdx 2 and binds C;
                    // finishing C gives 3, which is >= 3, so the dialog is dismissed and the flag
                    // cleared.
                    val nextIdx = stickers.indexOf(loadedModel) + 1

                    if (stickers.isEmpty() || nextIdx >= stickers.size) {
                        loadingDialog?.dismiss()
                        isRequestingCover = false
                    } else {
                        val nextStickerModel = stickers[nextIdx]

                        val nextCover = coverManager?.findCoverResource(nextStickerModel.coverId)
                        if (nextCover != null) {
                            addCoverToPage(nextCover, false, nextStickerModel, false, false)
                        }
                    }
                }
            })
        }
    }

    /**
     * For a fresh sticker it copies the view's centered position, rotation and scale into the
     * cover at index. Otherwise it reads the stored position back, converts it against the parent
     * size and applies it with the stored scale and rotation to the view.
     */
    private fun drawCoverFrame(
            isFreshStart: Boolean, view: OperationView, videoCover: VideoCover, index: Int) {
        if (isFreshStart) {
            val centerPoint = view.getCenter()
            val absoluteX = centerPoint.x
            val absoluteY = centerPoint.y

            coverParentView?.let {
                val scaledPoint = PointConverter.convertPoint(
                        absoluteX,
                        absoluteY,
                        it.width.toFloat(),
                        it.height
                )
                videoCover.setX(scaledPoint.x.toDouble(), index)
                videoCover.setY(scaledPoint.y.toDouble(), index)
                videoCover.setRotation(view.getRotate(), index)
                videoCover.setScale(view.getScale(), index)
            }
            return
        }
        // The view's rotation is copied into the model only while coverRootViewOut is not visible.
        if (coverRootViewOut?.visibility != View.VISIBLE) {
            videoCover.setRotation(view.getRotate(), index)
        }

        val initX = videoCover.getX(index)
        val initY = videoCover.getY(index)

        coverParentView?.let {
            val pointF = PointConverter.convertPoint(
                    initX, initY,
                    it.width.toFloat(),
                    it.height
            )
            val absolutePosition = PointF(pointF.x.toFloat(), pointF.y.toFloat())

            CoverRotationHelper.applyCoverRotation(videoCover, index, view)
            view.applyTransform(
                    absolutePosition,
                    videoCover.getScale(index),
                    videoCover.getRotation(index)
            )
        }
    }

    /**
     * Rebinds the current sticker after a style edit. Once drawn, a posted task writes the view's
     * rotation and scale back to the cover at index. Its onLoadFinished is empty, so no restore
     * chain continues from here.
     */
    private fun scheduleOperationView(
            view: OperationView, container: CoverViewContainer,
            stickerModel: VideoCoverStickerModel, index: Int, videoCover: VideoCover) {
        if (TextUtils.isEmpty(stickerModel.coverId)) return
        coverParentView?.post({
            container.bindCover(stickerModel, object : CoverViewContainer.CoverLoadListener {
                override fun onLoadStart() {
                    view.setUpdateOnceOnDrawListener(object : OperationView.DrawListener {
                        override fun onDraw() {
                            view.post {
                                videoCover.setRotation(view.getRotate(), index)
                                videoCover.setScale(view.getScale(), index)
                            }
                        }
                    })
                }

                override fun onLoadFinished(loadedModel: VideoCoverStickerModel) {

                }
            })
        })
    }

    /**
     * Forces a player re-render, then rebinds the selected sticker; it needs a current view,
     * container and model. The confirm event is reported only when the font changed.
     */
    private fun applyCoverSelection(
            isFontChanged: Boolean, index: Int, videoCover: VideoCover) {
        videoPlayer.forceRenderUpdate()
        val view = operationView!!
        val coverContainer = coverViewContainer!!
        val stickerModel = coverStickerModel!!
        scheduleOperationView(view, coverContainer, stickerModel, index, videoCover)
        if (isFontChanged) {
            reportStyleEditConfirm(coverStickerModel)
        }
    }

    companion object {
        /**
         * Request code shared by startCoverEditor and onActivityResult to recognise the style
         * editor's result.
         */
        private const val REQUEST_CODE_COVER_SET = 1024
    }
}
