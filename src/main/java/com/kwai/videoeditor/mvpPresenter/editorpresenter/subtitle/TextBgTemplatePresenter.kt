/*
 * Drives a pick panel of text background templates for the currently selected subtitle track. On
 * bind it loads the recent, recommended and category sections off the main thread. It then
 * installs them into the pick widget with its controllers and listeners, and marks the item that
 * matches the track's current background resource. Picking, deselecting or clearing an item builds
 * a text resource on an IO thread, applies it to the selected track through the video editor, and
 * records non-empty picks in a recent cache. selectedTrackId is the state all these paths share;
 * it changes only when the selection observer reports a different track, and the cache is released
 * on unbind.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle

import android.graphics.Rect
import android.view.View
import unnamed.BoundView as BindView
import com.google.gson.reflect.TypeToken
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.SelectTrackData
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.TextStickerViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.TextTypeObserver
import com.kwai.videoeditor.mvpModel.entity.resOnline.CategoryBean
import com.kwai.videoeditor.mvpModel.entity.resOnline.RecoListBean
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.mvpModel.manager.datamanager.SubtitleDataManager
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textpanel.TextPanelModel
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textpanel.TextRecentlyListBean
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textpanel.TextRecoViewPagerItemController
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textpanel.TextResourceDownloader
import com.kwai.videoeditor.proto.kn.ResourceType
import com.kwai.videoeditor.ui.adapter.stickeradapter.StickerPickAdapter
import com.kwai.videoeditor.widget.customView.customeditorview.ClearableEditText
import com.kwai.videoeditor.widget.kypick.KyPickView
import com.kwai.videoeditor.widget.kypick.base.AbsRecyclerViewHolder
import com.kwai.videoeditor.widget.kypick.base.RecyclerConfig
import unnamed.ActivityDataObserverManager
import unnamed.Analytics
import unnamed.AndroidSchedulers
import unnamed.BasePresenter
import unnamed.ClearItem
import unnamed.DensityUtil
import unnamed.ErrorReporter
import unnamed.ExtraInfo
import unnamed.Function3
import unnamed.IoScheduler
import unnamed.ItemBean
import unnamed.Observable
import unnamed.ItemEventListener as PickItemEventListener
import unnamed.RecentlyItemBean
import unnamed.RecyclerConfigFactory
import unnamed.ResourceCache
import unnamed.TextBgItem
import unnamed.TextBgSection
import unnamed.TextConversionApplier
import unnamed.TextListSorter
import unnamed.TextPickViewController
import unnamed.TextResourceFinder
import unnamed.TextResourceHelper
import unnamed.TextTrackItem
import unnamed.TimelineUtils
import unnamed.WebpHandler
import java.util.ArrayList
import java.util.HashMap

/**
 * Text background template panel controller.
 * 字幕-文字模板
 */
class TextBgTemplatePresenter : BasePresenter() {
    @BindView
    lateinit
    var bgTemplatePickWidget: KyPickView<TextBgSection, TextBgItem>

    @BindView
    lateinit
    var inputTextView: ClearableEditText

    private lateinit var videoPlayer: VideoPlayer

    private lateinit var textStickerViewModel: TextStickerViewModel

    /**
     * Must be assigned before onBind, which reads its selectTrackData immediately; a lateinit read
     * earlier throws.
     */
    private lateinit var editorActivityViewModel: EditorActivityViewModel

    /**
     * Must be assigned before onBind, which reads the "text_panel_model" entry from it.
     */
    private lateinit var extraInfo: ExtraInfo

    private lateinit var observerManager: ActivityDataObserverManager<Any>

    lateinit var videoEditor: VideoEditor

    /**
     * Id of the track this panel edits; it is 0 when there was no selection value at bind time.
     * The selection observer compares against it so that repeated events for the same track are
     * ignored.
     */
    private var selectedTrackId: Long = 0L

    /**
     * Recent-templates store under the "text_bg_template" key: it feeds the recent row built in
     * loadBgTemplateSections, gains every non-empty applied template, and is released in onUnbind.
     */
    private val bgTemplateCache = ResourceCache<TextBgItem>("text_bg_template")

    private var textPanelModel: TextPanelModel? = null

    /**
     * Only ever cleared: updateBgTemplateList drops its icon bitmap before discarding the
     * reference.
     */
    private var stickerViewHolder: StickerPickAdapter.StickerViewHolder? = null
    /**
     * Replaced on every list install; it stays null until the first load, so track changes before
     * then skip reselection.
     */
    private var textRecoController: TextRecoViewPagerItemController? = null

    /**
     * Last loaded section list, kept so that a track change can rerun updateSelection without
     * reloading.
     */
    private var bgTemplateList = ArrayList<TextBgSection>()
    /**
     * The track id and panel model are read before any observer is set up, because both observers
     * and the later selection logic depend on them.
     */
    override fun onBind() {
        super.onBind()
        selectedTrackId = editorActivityViewModel.selectTrackData.value?.id ?: 0L
        textPanelModel = extraInfo.get("text_panel_model") as TextPanelModel?
        //初始化UI
        observeBgTemplates()
        //监听选中字幕
        observeSelectTrack()
    }

    override fun onUnbind() {
        super.onUnbind()
        bgTemplateCache.release()
    }

    private fun observeBgTemplates() {
        // firstElement takes only the first zipped emission, so the panel is built once per bind.
        // The list field is assigned only after the widget has been set up from it.
        addDisposable(loadBgTemplateSections().firstElement()
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    updateBgTemplateList(it)
                    bgTemplateList = it
                }, {
                    ErrorReporter.report("",
                            111, it)
                    it.printStackTrace()
                }))
        // When no panel model was supplied, nothing subscribes; otherwise an ApplyTemplate tab
        // action clears this panel's highlighted item.
        textPanelModel?.apply {
            addDisposable(this.observeTabAction().observeOn(AndroidSchedulers.mainThread()).subscribe({
                if (TextPanelModel.TabAction.ApplyTemplate == it) {
                    bgTemplatePickWidget.resetSelection()
                }
            }, {
                ErrorReporter.report("",
                        120, it)
                it.printStackTrace()
            }))
        }
    }

    private fun observeSelectTrack() {
        //选中轨道
        observerManager.addObserver(editorActivityViewModel.selectTrackData, object : TextTypeObserver() {
            override fun onDataChange(data: SelectTrackData) {
                // Reacts only to an active selection of a different track. notify = false keeps
                // the user's current page instead of forcing page 0 when no background is found.
                if (data.isSelect && selectedTrackId != data.id) {
                    selectedTrackId = data.id

                    textRecoController?.let {
                        updateSelection(bgTemplateList, it, notify = false)
                    }
                }
            }
        })
    }

    /**
     * Zip waits for one emission from each of the three sources before building the list. The
     * recommended section comes first and the category sections follow. If createRecoSection
     * returns null, the recent items are dropped as well. For example, 3 recent templates become a
     * single row item at index 0 of the recommended section holding 3 copies, and the existing
     * recommended items shift down by one.
     */
    private fun loadBgTemplateSections(): Observable<ArrayList<TextBgSection>> {
        val type = object : TypeToken<List<TextBgItem>>() {}.type
        return Observable.zip(
                bgTemplateCache.getRecentList(type),
                SubtitleDataManager.getRecoList(),
                SubtitleDataManager.getCategoryList(),
                Function3<List<TextBgItem>, RecoListBean, List<CategoryBean>, ArrayList<TextBgSection>> { recentlyList, recommendList, categoryList ->
                    val sectionList = arrayListOf<TextBgSection>()
                    SubtitleDataManager.createRecoSection(recommendList, "tab_type_text_bg")?.apply {
                        if (recentlyList.isNotEmpty()) {
                            val item = TextRecentlyListBean()
                            // viewType 2 marks this row item; applyBgTemplate and updateSelection
                            // both rely on it to find the row's children.
                            item.viewType = 2
                            item.recentlyList = ArrayList(recentlyList.map {
                                val childItem = RecentlyItemBean()
                                childItem.id = it.id
                                childItem.resourcePath = it.resourcePath
                                childItem.iconUrl = it.iconUrl
                                childItem.coverZip = it.coverZip
                                childItem.type = it.type
                                childItem.name = it.name
                                childItem.category = it.category
                                childItem.classificationId = it.classificationId
                                childItem.isWebp = it.isWebp
                                childItem
                            })
                            (getItemList() as ArrayList<ItemBean>).add(0, item)
                        }
                        sectionList.add(this)
                    }
                    sectionList.addAll(SubtitleDataManager.createCategorySections(categoryList, "tab_type_text_bg"))
                    return@Function3 sectionList
                })
    }

    private fun updateBgTemplateList(list: ArrayList<TextBgSection>) {
        // An empty result leaves the widget without controllers, data or listeners.
        if (list.isEmpty()) {
            return
        }
        stickerViewHolder?.let { unneededViewHolder ->
            unneededViewHolder.getIconView()?.setImageBitmap(null)
        }
        stickerViewHolder = null
        val pickViewController = TextPickViewController<TextBgSection, TextBgItem>(context)
        bgTemplatePickWidget.setPickViewController(pickViewController)
        val recoController = TextRecoViewPagerItemController(context)
        textRecoController = recoController
        bgTemplatePickWidget.setViewPagerHolderController(recoController)
        // Padding is converted from dp to px: 0 left and right, 8dp top, 40dp bottom.
        bgTemplatePickWidget.setRecyclerConfigFactory(object : RecyclerConfigFactory(context) {
            override fun createConfig(): RecyclerConfig {
                return super.createConfig().apply {
                    padding = Rect(DensityUtil.dp2px(this.context, 0f), DensityUtil.dp2px(this.context, 8f),
                            DensityUtil.dp2px(this.context, 0f), DensityUtil.dp2px(this.context, 40f))
                }
            }
        })

        bgTemplatePickWidget.setItemEventListener(object : PickItemEventListener<TextBgItem>() {
            override fun onItemClick(i: Int, holder: AbsRecyclerViewHolder<TextBgItem>): Boolean {
                val map = HashMap<String, String>()
                // A viewType 4 item applies nothing. It jumps to the page whose classification
                // matches, when that id parses, and logs the category name, or an empty string if
                // it is null.
                if (holder.data.viewType == 4) {
                    val classificationId = holder.data.classificationId?.toInt()
                    if (classificationId != null) {
                        val page = SubtitleDataManager.findPageIndex(bgTemplatePickWidget.getData(), classificationId)
                        bgTemplatePickWidget.setCurrentPage(page)
                    }
                    var name = holder.data.category
                    if (null == name) {
                        name = ""
                    }
                    map["name"] = name
                    Analytics.logEvent("subtitle_base_more_click", map)
                    return true
                }

                // Every other click clears both the page selection and the recommended row before
                // the new pick is handled.
                bgTemplatePickWidget.resetSelection()
                recoController.resetSelection()

                // For webp items, the result of the webp handler is returned and no click event is
                // logged; other items log their name and return false.
                return if (holder.data.isWebp) {
                    WebpHandler.applyWebpTemplate(selectedTrackId, holder.data.id, videoEditor)
                } else {
                    var name = holder.data.name
                    if (null == name) {
                        name = ""
                    }
                    map["name"] = name
                    Analytics.logEvent("subtitle_base_click", map)
                    false
                }
            }

            override fun onItemSelected(page: Int, i: Int, icon: TextBgItem) {
                // Does nothing if the track is gone or has no linked text track.
                getTrackItem(selectedTrackId)?.getLinkedTextTrack()?.apply {
                    applyBgTemplate(this, icon, i)
                }
            }

            override fun onItemDeselected(page: Int, i: Int, icon: AbsRecyclerViewHolder<TextBgItem>) {
                getTrackItem(selectedTrackId)?.getLinkedTextTrack()?.apply {
                    // Deselecting applies the empty item at index 0, which builds an empty
                    // resource for the track.
                    applyBgTemplate(this, ClearItem.getEmptyItem(), 0)
                }
            }

            override fun onItemDownloaded(i: Int, length: Int, icon: TextBgItem) {

            }
        })

        pickViewController.getClearableView().setClearBtnClickListener(View.OnClickListener {
            // Looks the track up directly in the project, then applies the empty item and clears
            // both selections.
            val textTrackItem = TimelineUtils.getTextTrackById(videoEditor.getVideoProject(), selectedTrackId)
            if (null != textTrackItem) {
                applyBgTemplate(textTrackItem, ClearItem.getEmptyItem(), 0)
                bgTemplatePickWidget.resetSelection()
                textRecoController?.resetSelection()
            }
        })
        bgTemplatePickWidget.setItemDownLoader(TextResourceDownloader())

        bgTemplatePickWidget.setData(list)

        // Runs with notify defaulting to true, so the first install may reset the widget to page
        // 0.
        updateSelection(list, recoController)
    }

    /**
     * Marks the item that matches the track's TextBackground resource. The list is sorted in place
     * first, so the indexes used below follow the sorted order. With no such resource, both
     * selections are cleared. Otherwise the recent row is checked first. If that fails, it falls
     * back to a search across all sections.
     */
    private fun updateSelection(list: ArrayList<TextBgSection>, textRecoController: TextRecoViewPagerItemController, notify: Boolean = true) {
        val textTrackItem = getTrackItem(selectedTrackId) ?: return
        TextListSorter.sort(list)
        val textResource =
            textTrackItem.getTextModel()?.getTextResources()?.let {
                TextResourceFinder.findByType(it, ResourceType.TextBackground)
            }

        if (textResource == null) {
            if (notify) {
                bgTemplatePickWidget.setCurrentPage(0)
            }
            textRecoController.resetSelection()
            bgTemplatePickWidget.resetSelection()
            return
        }
        // The recent row can only be the first item of the first section, as built in
        // loadBgTemplateSections.
        val recoData = list.firstOrNull()?.getItemList()?.firstOrNull()
        if (recoData is TextRecentlyListBean) {
            for (index in 0 until recoData.getRecentlyList().size) {
                recoData.getRecentlyList()[index].apply {
                    if (this.id == textResource.getResourceId()) {
                        this.isSelected = true
                        bgTemplatePickWidget.setCurrentPage(0)
                        bgTemplatePickWidget.scrollToPage(0)
                        // Deferred with post so that the row is laid out before its controller
                        // selects the item and the widget scrolls to it.
                        bgTemplatePickWidget.post {
                            textRecoController.selectItem(index)
                            bgTemplatePickWidget.scrollToItem(0, 0)
                        }
                        // A recent match ends the method, so the fallback search below never runs
                        // after one.
                        return
                    }
                }
            }
        }
        textRecoController.resetSelection()
        // not history. stored selection.
        getTrackItem(selectedTrackId)?.apply {
            this.getTextModel()?.getTextResources()?.let {
                // The search key is the index result of indexOfResource for the default language,
                // compared against item ids.
                val resourceSuggestIndex = TextResourceHelper.indexOfResource(it, TextResourceHelper.defaultLanguage())
                var pageIndex = -1
                var index = -1
                // The predicate records the item position as a side effect. Because indexOfFirst
                // stops at the first true, index keeps the value from the matching section. For
                // example, a key found at position 5 of section 2 gives pageIndex 2 and index 5.
                pageIndex = list.indexOfFirst { bgTemplateSection ->
                    index = bgTemplateSection.getItemList().indexOfFirst { item -> item.id == resourceSuggestIndex }
                    -1 != index
                }
                // No match clears the selection, and returns to page 0 only when notify is set.
                if (pageIndex == -1) {
                    if (notify) {
                        bgTemplatePickWidget.setCurrentPage(0)
                    }
                    bgTemplatePickWidget.resetSelection()
                    return
                }

                list[pageIndex].getItemList()[index].isSelected = true
                bgTemplatePickWidget.scrollToPage(pageIndex)
                bgTemplatePickWidget.scrollToItem(pageIndex, index)
            }
        }
    }

    /**
     * For a viewType 2 row, i selects the child from its recent list; for any other item, i is
     * ignored.
     */
    private fun applyBgTemplate(textTrackItem: TextTrackItem, icon: TextBgItem, i: Int) {
        val textItem = if (icon.viewType == 2) {
            val recentlyItem = icon as TextRecentlyListBean
            val recentlyList = recentlyItem.recentlyList
            recentlyList[i] as TextBgItem
        } else {
            icon
        }
        // Building the resource runs on the IO scheduler. It yields null when the selected track
        // or its text model is missing.
        addDisposable(Observable.fromCallable {
            val textResource = getTrackItem(selectedTrackId)?.getTextModel()?.let {
                val resource = TextResourceHelper.createResource(textItem.id, textItem.resourcePath
                        , TextResourceHelper.defaultLanguage(), it)
                resource
            }
            textResource
        }.subscribeOn(IoScheduler.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The empty clear item is never stored, so clearing leaves the recent list
                    // unchanged.
                    if (textItem != ClearItem.getEmptyItem()) {
                        bgTemplateCache.add(textItem)
                    }
                    // The input hint shows the new resource's title, or null when no resource was
                    // built.
                    inputTextView.setHint(it?.getTitle())

                    it?.apply {
                        // The conversion is applied only to the selected track id, and the updated
                        // track info is then pushed to the editor.
                        TextConversionApplier.applyToTracks(videoEditor, this, listOf(selectedTrackId), false)
                        videoEditor.updateTextTrack(textTrackItem.getTrackInfo())
                    }
                }, ErrorReporter.errorConsumer("",
                        319)))
    }

    /**
     * A null id yields null; otherwise the id is looked up in the editor's current project.
     */
    private fun getTrackItem(trackId: Long?): TextTrackItem? {
        return if (trackId == null) {
            null
        } else TimelineUtils.getTextTrackById(videoEditor.getVideoProject(), trackId)
    }
}
