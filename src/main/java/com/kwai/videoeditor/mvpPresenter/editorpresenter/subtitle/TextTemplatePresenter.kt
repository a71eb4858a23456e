/*
 * Drives the text-template picker for the selected subtitle track. On init it zips recent
 * thumbnails, the recommendation list and the category list on an IO thread into template groups,
 * then builds the pick widget on the main thread. A click either re-applies a saved thumbnail or
 * builds a template resource off the main thread, pushes it into the video editor and refreshes
 * the track. selectedTrackId is the shared state: each handler looks the track up again in the
 * timeline by that id, and the track-selection observer updates it and re-syncs the highlighted
 * item.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle

import android.graphics.Color
import android.graphics.Rect
import android.view.View
import androidx.viewpager.widget.ViewPager
import unnamed.BoundView as BindView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.SelectTrackData
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.TextStickerViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.TextTypeObserver
import com.kwai.videoeditor.mvpModel.entity.resOnline.CategoryBean
import com.kwai.videoeditor.mvpModel.entity.resOnline.RecoListBean
import com.kwai.videoeditor.mvpModel.entity.subtitlesticker.TextThumbnailEntity
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.mvpModel.manager.datamanager.SubtitleDataManager
import com.kwai.videoeditor.mvpModel.manager.text.TextThumbnailManager
import com.kwai.videoeditor.mvpModel.manager.text.inAnimation
import com.kwai.videoeditor.mvpModel.manager.text.outAnimation
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textpanel.TextPanelModel
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textpanel.TextRecentlyListBean
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textpanel.TextRecoViewPagerItemController
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textpanel.TextResourceDownloader
import com.kwai.videoeditor.widget.customView.customeditorview.ClearableEditText
import com.kwai.videoeditor.widget.kypick.KyPickView
import com.kwai.videoeditor.widget.kypick.base.AbsRecyclerViewHolder
import com.kwai.videoeditor.widget.kypick.base.RecyclerConfig
import com.tencent.mmkv.MMKV
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import unnamed.Analytics
import unnamed.BasePresenter
import unnamed.ConfirmDialogFragment2
import unnamed.DensityUtils
import unnamed.ErrorReporter
import unnamed.ExtraInfo
import unnamed.ItemBean
import unnamed.ItemEventListener
import unnamed.ObserverManager
import unnamed.PickViewConfig
import unnamed.PickViewController
import unnamed.RecentThumbnailItem
import unnamed.RecentThumbnailUtils
import unnamed.TemplateGroup
import unnamed.TemplateItem
import unnamed.TemplateItemFactory
import unnamed.TextConversionApplier
import unnamed.TextResourceHelper
import unnamed.TextTrackItem
import unnamed.TimelineUtils
import unnamed.WebpTemplateHelper

class TextTemplatePresenter : BasePresenter() {
    @BindView
    lateinit var templatePickWidget: KyPickView<TemplateGroup, TemplateItem>
    @BindView
    lateinit var inputTextView: ClearableEditText
    @BindView
    lateinit var templateLayout: View

    /**
     * These lateinit properties are read in onInitData and the listeners, so they must be assigned
     * before onInitData runs.
     */
    private lateinit var observerManager: ObserverManager<Any>
    private lateinit var editorActivityViewModel: EditorActivityViewModel
    private lateinit var textStickerViewModel: TextStickerViewModel
    private lateinit var extraInfo: ExtraInfo

    private lateinit var videoPlayer: VideoPlayer
    lateinit var videoEditor: VideoEditor

    /**
     * The default MMKV instance is used here only to read the flag that decides whether the
     * removal-tips item is appended to the recent list.
     */
    private val mmkv: MMKV = MMKV.defaultMMKV()
    /**
     * Stays 0L when no track is selected at init, and it is replaced only by a selection event
     * carrying a different id.
     */
    private var selectedTrackId: Long = 0L

    /**
     * Assigned in setupPickWidget, so it is null until template data has loaded and the list was
     * non-empty; the selection observer skips re-syncing while it is null.
     */
    private var controller: TextRecoViewPagerItemController? = null

    /**
     * Replaced by the loaded list. It is then mutated in place by thumbnail deletion and by the
     * selected flags set in selectInitialItem.
     */
    private var templateList = arrayListOf<TemplateGroup>()

    private var panelModel: TextPanelModel? = null

    override fun onInitData() {
        super.onInitData()
        // This must be set before initTemplates, because the data callback ends in
        // selectInitialItem, which looks up the track by this id.
        selectedTrackId = (editorActivityViewModel.selectTrackData.value)?.id ?: 0L
        panelModel = extraInfo["text_panel_model"] as TextPanelModel?
        initTemplates()
        observeSelectTrack()
    }

    private fun initTemplates() {
        loadTemplateData()
    }

    private fun observeSelectTrack() {
        observerManager.observe(editorActivityViewModel.selectTrackData, object : TextTypeObserver() {
            override fun onDataChange(selectTrackData: SelectTrackData) {
                // Deselection events and repeated events for the same id are ignored. Passing
                // false means the page is not forced back to 0 when no item matches the new track.
                if (selectTrackData.isSelect && selectTrackData.id != selectedTrackId) {
                    selectedTrackId = selectTrackData.id
                    val controller = controller ?: return
                    selectInitialItem(templateList, controller, false)
                }
            }

        })
    }

    private fun loadTemplateData() {
        // firstElement takes only the first zipped emission, so later emissions from the three
        // sources do not rebuild the widget.
        addDisposable(buildTemplateList().firstElement()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    templateList = it
                    setupPickWidget()
                }, {
                    ErrorReporter.SchedulerFactory.reportError("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci5zdWJ0aXRsZS5UZXh0VGVtcGxhdGVQcmVzZW50ZXIkbG9hZFRlbXBsYXRlRGF0YSQy", 139, it)
                    it.printStackTrace()
                }))
    }

    private fun buildTemplateList(): Observable<ArrayList<TemplateGroup>> {
        // zip emits only after each of the three sources has produced a value, pairing them in
        // order.
        return Observable.zip(getRecentThumbnails(),
                SubtitleDataManager.observeRecoList(),
                SubtitleDataManager.observeCategoryList(),
                object : Function3<List<TextThumbnailEntity>, RecoListBean, List<CategoryBean>, ArrayList<TemplateGroup>> {
                    override fun apply(recentList: List<TextThumbnailEntity>, recoList: RecoListBean, orderedCategoryIdList: List<CategoryBean>): ArrayList<TemplateGroup> {
                        val categoryList = arrayListOf<TemplateGroup>()
                        // The recent-thumbnail bean goes in at index 0 of the template category's
                        // items only when recent thumbnails exist. selectInitialItem relies on
                        // this by checking the first item of the first group.
                        SubtitleDataManager.findCategory(recoList, "tab_type_template")?.let {
                            if (recentList.isNotEmpty()) {
                                val recentItem = TextRecentlyListBean().apply {
                                    // viewType 2 is the value applyTemplateItem checks before
                                    // treating an item as a recent list indexed by sub-position.
                                    viewType = 2
                                    recentlyList = SubtitleDataManager.toItems(recentList, 1).toMutableList().apply {
                                        // The flag defaults to true, so the tips item (itemType 3)
                                        // is appended until something stores false under this key.
                                        if (mmkv.getBoolean("key_show_template_remove_tips", true)) {
                                            add(RecentThumbnailItem().apply {
                                                itemType = 3
                                            })
                                        }
                                    }
                                }
                                (it.items as ArrayList<ItemBean>).add(0, recentItem)
                            }
                            categoryList.add(it)
                        }

                        // The remaining categories come after the template category, so the
                        // template category is group 0 whenever it is found.
                        categoryList.addAll(SubtitleDataManager.buildCategories(orderedCategoryIdList, "tab_type_template"))
                        return categoryList
                    }
                })
    }

    private fun getRecentThumbnails(): Observable<List<TextThumbnailEntity>> {
        // Type 1 matches the fallback type that applyTemplateItem uses when looking up and
        // applying a recent thumbnail.
        return TextThumbnailManager.loadThumbnailsObservable(type = 1)
    }

    /**
     * Maps the track's animations to a preview type: in only gives 0, out only gives 1, in plus
     * out gives 3 (0 then 3), and any combo animation gives 3. A track with no animation is
     * refreshed instead, and a missing track does nothing.
     */
    private fun updateAnimationType() {

        val oldTrack = findTrack(selectedTrackId)
        if (oldTrack != null) {
            if (oldTrack.inAnimation != null || oldTrack.outAnimation != null || oldTrack.comboAnimation != null) {
                var type = -1
                if (oldTrack.inAnimation != null) {
                    type = 0
                }
                if (oldTrack.outAnimation != null) {
                    type = if (type != -1) {
                        3
                    } else {
                        1
                    }
                }
                if (oldTrack.comboAnimation != null) {
                    type = 3
                }
                editorActivityViewModel.previewTextAnimationType.value = type
            } else {
                videoEditor.refreshTrack(selectedTrackId)
            }
        }
    }

    private fun setupPickWidget() {
        // With an empty list the widget gets no controllers or data, and controller stays null.
        if (templateList.isEmpty()) return

        val pickController = PickViewController<TemplateGroup, TemplateItem>(activity)
        templatePickWidget.pickViewController = pickController
        val pagerController = TextRecoViewPagerItemController(activity)
        controller = pagerController
        templatePickWidget.apply {
            viewPagerHolderController = pagerController
            itemEventListener = object : ItemEventListener<TemplateItem>() {
                // The template is applied to the paired track of the selected track, not to the
                // track itself. Nothing happens when either of them is missing.
                override fun onSubItemClick(groupPos: Int, itemPos: Int, subItem: TemplateItem) {
                    findTrack(selectedTrackId)?.apply {
                        pairedTrack?.apply {
                            applyTemplateItem(this, subItem, itemPos)
                        }
                    }
                }

                // Selecting a sub-item resets the paired track with the empty template at that
                // position.
                override fun onSubItemSelected(groupPos: Int, itemPos: Int, subItemHolder: AbsRecyclerViewHolder<TemplateItem>) {
                    findTrack(selectedTrackId)?.apply {
                        pairedTrack?.apply {
                            applyTemplateItem(this, TemplateItemFactory.emptyItem(), itemPos)
                        }
                    }
                }

                override fun onItemClick(groupPos: Int, itemHolder: AbsRecyclerViewHolder<TemplateItem>): Boolean {
                    val reportParams = hashMapOf<String, String>()
                    // viewType 4 is a "more" entry. It jumps to the page of its classification and
                    // returns true without applying anything.
                    if (itemHolder.data.viewType == 4) {
                        itemHolder.data.classificationId?.apply {
                            currentPage = SubtitleDataManager.indexOfCategory(templatePickWidget.data, this)
                        }
                        reportParams.put("name", itemHolder.data.category ?: "")
                        Analytics.logEvent("subtitle_template_more_click", reportParams)
                        return true
                    } else {
                        // Any other item first clears both the widget and pager selections. A webp
                        // item is applied directly and the helper's result is returned; the other
                        // items return false.
                        clearSelection()
                        pagerController.clearSelection()
                        reportParams.put("name", itemHolder.data.name ?: "")
                        Analytics.logEvent("subtitle_template_click", reportParams)
                        if (itemHolder.data.isWebp) {
                            return WebpTemplateHelper.applyWebp(selectedTrackId, itemHolder.data.id, videoEditor)
                        }

                    }

                    return false
                }

                override fun onItemLongPress(groupPos: Int, subPos: Int, item: TemplateItem) {
                    // Only recent-thumbnail items react to a long press. Confirming the dialog
                    // deletes the thumbnail from storage, from the widget and from templateList,
                    // reloads the data and re-syncs the selection.
                    if (item is RecentThumbnailItem) {
                        val deleteDialog = ConfirmDialogFragment2()
                        deleteDialog.setMessage(activity.getString(R.string.whether_delete_text_thumbnail))
                        deleteDialog.setPositiveButton(activity.getString(R.string.editor_delete), object : ConfirmDialogFragment2.ConfirmListener {
                            override fun onClick(dialogFragment: ConfirmDialogFragment2, view: View) {
                                val recentItem = item as RecentThumbnailItem
                                TextThumbnailManager.removeTextThumbnail(recentItem.thumbnailId)

                                templatePickWidget.apply {
                                    removeItem(groupPos, subPos)
                                    RecentThumbnailUtils.removeById(templateList, recentItem.thumbnailId)
                                    setData(templateList)
                                    controller?.let {
                                        selectInitialItem(templateList, it)
                                    }
                                }
                            }
                        })

                        deleteDialog.setNegativeButton(activity.getString(R.string.all_cancel), null)
                        deleteDialog.dialogConfig.dialogMaskBg = Color.parseColor("#CC000000")
                        deleteDialog.show(activity.getFragmentManager(), "text_style_delete")
                    }
                }
            }

            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // The page position indexes templateList directly, so pages correspond one-to-one
                // with groups. The event is logged only while the selected track exists.
                override fun onPageSelected(position: Int) {
                    val oldTrack = findTrack(selectedTrackId)
                    if (oldTrack == null) {
                        return
                    }
                    val reportParams = hashMapOf<String, String>()
                    reportParams.put("name", templateList.get(position).name)
                    Analytics.logEvent("subtitle_template_category", reportParams)
                }
            })

            setConfigProvider(object : PickViewConfig(activity) {
                override fun createConfig(): RecyclerConfig {
                    val config = super.createConfig()
                    // Adds 8dp of top padding and 40dp of bottom padding to the recycler, with no
                    // horizontal padding.
                    config.padding = Rect(
                            DensityUtils.dp2px(config.context, 0f),
                            DensityUtils.dp2px(config.context, 8f),
                            DensityUtils.dp2px(config.context, 0f),
                            DensityUtils.dp2px(config.context, 40f))
                    return config
                }
            })

            // Clearing the search bar resets the selected track itself (not its paired track) to
            // the empty template at position 0 and clears both selections. Nothing happens when
            // the track is missing.
            pickController.searchBar.clearBtnClickListener = View.OnClickListener {
                val track = TimelineUtils.findTextTrack(videoEditor.getTimeline(), selectedTrackId)

                if (track != null) {
                    applyTemplateItem(track, TemplateItemFactory.emptyItem(), 0)
                    clearSelection()
                    controller?.clearSelection()
                }
            }

            itemDownLoader = TextResourceDownloader()
            // Data is assigned last, after the listeners, downloader and config are in place.
            data = templateList

        }

        // controller was assigned above in this method, so it is non-null here.
        selectInitialItem(templateList, controller!!)
    }

    /**
     * A null id short-circuits to null without querying the timeline.
     */
    private fun findTrack(trackId: Long?): TextTrackItem? {
        return if (trackId == null) null else TimelineUtils.findTextTrack(videoEditor.getTimeline(), trackId)
    }

    /**
     * Highlights the item matching the selected track. It first looks for a recent thumbnail whose
     * id equals the track's asset hash, and otherwise looks for a template whose id is the track's
     * current (or default) text resource. When nothing matches, the selection is cleared, and the
     * page is reset to 0 only if isNeedSelect is true.
     */
    private fun selectInitialItem(list: ArrayList<TemplateGroup>, pagerController: TextRecoViewPagerItemController, isNeedSelect: Boolean = true) {
        val track = findTrack(selectedTrackId) ?: return
        RecentThumbnailUtils.normalize(list)
        list.firstOrNull()?.items?.firstOrNull()?.let { first ->
            if (first is TextRecentlyListBean) {
                first.recentlyList.forEachIndexed { index, any ->
                    val thumbnailItem = any as RecentThumbnailItem
                    // A matching thumbnail selects page 0. Scrolling and item selection are posted
                    // so that they run after the widget has handled the page change.
                    if (thumbnailItem.thumbnailId == TextThumbnailManager.computeAssetHash(track).toLong()) {
                        thumbnailItem.selected = true
                        templatePickWidget.apply {
                            currentPage = 0
                            selectPage(0)
                            post {
                                pagerController?.scrollToItem(index)
                                selectItem(0, 0)
                            }
                        }
                        return
                    }
                }
            }
        }
        // Reached when no recent thumbnail matched, so any stale pager highlight is cleared before
        // the template lookup.
        pagerController?.clearSelection()

        findTrack(selectedTrackId)?.let { pendingTrack ->
            val pendingResources = pendingTrack.textModel?.textResources.takeIf { it != null } ?: return
            val currentId = pendingResources.let {
                // Falls back to the default resource's index when the current one is absent. A
                // result of -1 means neither was found.
                var tmpCurrentId = TextResourceHelper.indexOf(it, TextResourceHelper.currentId)
                if (tmpCurrentId == -1) {
                    tmpCurrentId = TextResourceHelper.indexOf(it, TextResourceHelper.defaultId)
                }
                tmpCurrentId
            }

            if (currentId == -1) {
                if (isNeedSelect) {
                    templatePickWidget.currentPage = 0
                }
                templatePickWidget.clearSelection()
                return
            }

            // Finds the first group containing the id. For example, an id found at item 5 of group
            // 2 leads to selectPage(2) followed by selectItem(2, 5).
            val foundGroupIndex = list.indexOfFirst {
                it.items.indexOfFirst {
                    it.id == currentId
                } != -1
            }

            if (foundGroupIndex == -1) {
                if (isNeedSelect) {
                    templatePickWidget.currentPage = 0
                }

                templatePickWidget.clearSelection()
                return
            }

            val foundItemIndex = list.get(foundGroupIndex).items.indexOfFirst { it.id == currentId }
            list.get(foundGroupIndex).items.get(foundItemIndex).selected = true
            templatePickWidget.selectPage(foundGroupIndex)
            templatePickWidget.selectItem(foundGroupIndex, foundItemIndex)
        }
    }

    private fun applyTemplateItem(track: TextTrackItem, item: TemplateItem, subPos: Int) {
        // A recent-list bean (viewType 2) uses subPos as an index into its recentlyList rather
        // than into the group.
        if (item.viewType == 2) {
            val selectedRecord = (item as TextRecentlyListBean).recentlyList.get(subPos) as RecentThumbnailItem
            val thumbnailEntity =
                    if (item.type != null && Integer.parseInt(item.type) == 0) {
                        TextThumbnailManager.findThumbnailById(selectedRecord.thumbnailId, type = 0)
                    } else {
                        TextThumbnailManager.findThumbnailById(selectedRecord.thumbnailId, type = 1)
                    }
            thumbnailEntity?.apply {
                TextConversionApplier.applyThumbnail(videoEditor, selectedTrackId, this.data, if (item.type != null) Integer.parseInt(item.type) else 1)
            }
            // The animation preview type is updated after the thumbnail is applied, because the
            // thumbnail can change the track's animations.
            updateAnimationType()
            panelModel?.postTabAction(TextPanelModel.TabAction.ApplyTemplate)

        } else {

            addDisposable(
                    Observable.fromCallable {
                        val currentTrack = findTrack(selectedTrackId)
                        return@fromCallable if (currentTrack == null || currentTrack.textModel == null) {
                            null
                        } else {
                            //应用模板文字
                            TextResourceHelper.createTemplateResource(item.id, item.resourcePath, TextResourceHelper.currentId, currentTrack.textModel!!)
                        }
                    }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                it?.apply {
                                    // Applying the empty template also clears the track's strokes.
                                    if (item == TemplateItemFactory.emptyItem()) {
                                        track.textModel?.apply {
                                            strokes = emptyList()
                                        }
                                    }
                                    // The hint, the track and then the template result (targeted
                                    // at selectedTrackId) are applied before the refresh, so the
                                    // refresh shows all of them.
                                    inputTextView.hint = this.hintText
                                    TextConversionApplier.applyTrack(videoEditor, track)
                                    TextConversionApplier.applyTemplateResult(videoEditor, this, listOf(selectedTrackId))
                                    videoEditor.refreshTrack(track.id)
                                    panelModel?.postTabAction(TextPanelModel.TabAction.ApplyTemplate)
                                }
                            }, ErrorReporter.SchedulerFactory.createErrorConsumer("", 366)))

        }

    }

    companion object


}
