/*
 * Runs the flower-word picker in the text panel. It loads the recent, recommended and category
 * tabs once in the background, builds the picker on the main thread, and applies clicked entries
 * to the selected text track. The selected track id is shared state: it is read at bind time,
 * updated by the track-selection observer, and used by every apply, clear and highlight step.
 * Applying loads the resource on the IO scheduler, writes it through the editor, saves it to the
 * recent cache and posts an ApplyFlowerWord tab action. ApplyStyle and ApplyTemplate actions from
 * the panel model clear the highlight.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle

import android.graphics.Rect
import android.view.View
import androidx.viewpager.widget.ViewPager
import butterknife.BindView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.SelectTrackData
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.TextStickerViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.TextTypeObserver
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
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.Callable
import unnamed.AndroidSchedulers
import unnamed.Analytics
import unnamed.BasePresenter
import unnamed.ClearItem
import unnamed.Consumer
import unnamed.DpUtil
import unnamed.ErrorReporter
import unnamed.ExtraInfo
import unnamed.FlowerWord
import unnamed.FlowerWordCache
import unnamed.FlowerWordPickController
import unnamed.FlowerWordPickViewController
import unnamed.FlowerWordTextLoader
import unnamed.IoScheduler
import unnamed.Observable
import unnamed.ObserverManager
import unnamed.ParamsBuilder
import unnamed.PickItem
import unnamed.PickItemEventListener
import unnamed.PickTab
import unnamed.RecentFlowerWord
import unnamed.RecentListHelper
import unnamed.ReportUtil
import unnamed.ResourceFinder
import unnamed.TextConversionApplier
import unnamed.TextResourceResult
import unnamed.TextTrackItem
import unnamed.TimelineUtils
import unnamed.WebpResourceChecker

/**
 * 花字Presenter
 */
class TextFlowerWordPresenter : BasePresenter() {

  @BindView(R.id.afb)
  lateinit var flowerWordPickWidget: KyPickView<PickTab, FlowerWord>

  @BindView(R.id.a5i)
  lateinit var inputTextView: ClearableEditText

  @BindView(R.id.a5k)
  lateinit var flowerWordLayout: View

  lateinit var videoEditor: VideoEditor
  var videoPlayer: VideoPlayer? = null
  var stickerViewHolder: StickerPickAdapter.StickerViewHolder? = null
  lateinit var editorActivityViewModel: EditorActivityViewModel
  lateinit var extraInfo: ExtraInfo
  lateinit var observerManager: ObserverManager<Any>
  var textStickerViewModel: TextStickerViewModel? = null
  var textPanelModel: TextPanelModel? = null
  /**
   * Cache keyed "text_flower_word". It supplies the recent list to the zip and receives every
   * applied word in applyFlowerWord; it is released in onUnbind.
   */
  private var flowerWordCache: FlowerWordCache<FlowerWord> =
      FlowerWordCache(
          "text_flower_word")
  /**
   * Replaced on every rebuildPicker; it stays null until the first non-empty tab list arrives.
   */
  private var textRecoController: TextRecoViewPagerItemController? = null
  /**
   * Holds 0 when no track was selected at bind time; the track-selection observer updates it.
   */
  var selectedTrackId = 0L
  /**
   * Last tab list handed to rebuildPicker, kept so a later track change can re-highlight without
   * reloading.
   */
  private var flowerWords: ArrayList<PickTab> = arrayListOf()

  override fun onBind() {
    super.onBind()
    // Reads the current selection before subscribing, so the first highlight pass in rebuildPicker
    // targets the right track.
    selectedTrackId = editorActivityViewModel.selectTrackData.value?.id ?: 0
    textPanelModel = extraInfo.get("text_panel_model") as TextPanelModel?
    subscribeTabData()
    observeTrackSelection()
  }

  override fun onUnbind() {
    super.onUnbind()
    // Releases the cache after the base unbind; no further saves are expected once the presenter
    // is unbound.
    flowerWordCache.release()
  }

  /**
   * Clears the highlight both in the pick widget's pages and in the recent-row controller.
   */
  fun resetWidget() {
    flowerWordPickWidget.clearSelection()
    textRecoController?.clearSelection()
  }

  private fun subscribeTabData() {
    // firstElement keeps only the first zipped emission, so the picker is built once per bind even
    // if a source emits again.
    add(zipFlowerWordSources()
        .firstElement()
        .subscribeOn(IoScheduler.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(Consumer<ArrayList<PickTab>> {
          rebuildPicker(it)
          // Assigned after the rebuild. An empty result is still stored here, although
          // rebuildPicker ignores it.
          flowerWords = it
        }, LoadErrorHandler))
    textPanelModel?.let { model ->
      add(model.tabActions().observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<TextPanelModel.TabAction> {
        // Only style and template actions clear the highlight. The ApplyFlowerWord action this
        // presenter posts itself passes through untouched.
        if (it == TextPanelModel.TabAction.ApplyStyle || it == TextPanelModel.TabAction.ApplyTemplate) {
          resetWidget()
        }

      }, TabErrorHandler))
    }
  }

  private fun observeTrackSelection() {
    observerManager.observe(editorActivityViewModel.selectTrackData, object : TextTypeObserver() {

      override fun onDataChange(selectTrackData: SelectTrackData) {
        // Ignores deselection and repeat events for the same track, so the highlight is recomputed
        // only on a real change.
        if (selectTrackData.isSelect() && selectedTrackId != selectTrackData.id) {
          selectedTrackId = selectTrackData.id
          // Skipped until the picker has been built, because the controller is created in
          // rebuildPicker.
          textRecoController?.let {
            // init = false keeps the current page when the new track has no flower word, instead
            // of jumping to page 0.
            selectCurrentItem(flowerWords, it, false)
          }
        }
      }
    })
  }

  /**
   * 聚合数据源
   */
  private fun zipFlowerWordSources() =
      Observable.zip(flowerWordCache.loadList(
          FlowerWordListType().type),
          SubtitleDataManager.recoList(),
          SubtitleDataManager.categoryList(), FlowerWordZipper)

  fun rebuildPicker(list: ArrayList<PickTab>?) {
    // A null or empty list returns early and leaves any previously built picker in place.
    if (list.isNullOrEmpty()) {
      return
    }

    // Clears the bitmap of the previously held sticker holder and drops the reference before new
    // controllers are attached.
    stickerViewHolder?.imageView?.setImageBitmap(null)
    stickerViewHolder = null
    val viewController = FlowerWordPickViewController(
        getActivity())
    flowerWordPickWidget.setPickViewController(viewController)
    val controller = TextRecoViewPagerItemController(
        getActivity())
    textRecoController = controller
    flowerWordPickWidget.setViewPagerHolderController(
        controller)
    flowerWordPickWidget.setRecyclerController(
        object : FlowerWordPickController(getActivity()) {
          override fun createRecyclerConfig(): RecyclerConfig {
            val config = super.createRecyclerConfig()
            // Rect order is left, top, right, bottom: 0dp, 8dp, 0dp, 40dp, each converted to
            // pixels for the config's context.
            config.padding = (
                Rect(
                    DpUtil.dp2px(
                        config.context,
                        0f),
                    DpUtil.dp2px(
                        config.context,
                        8f),
                    DpUtil.dp2px(
                        config.context,
                        0f),
                    DpUtil.dp2px(
                        config.context,
                        40f)))

            return config
          }
        })
    flowerWordPickWidget.setItemEventListener(
        object : PickItemEventListener<FlowerWord> {
          override fun onItemShown(
              pageNum: Int, position: Int, data: FlowerWord) {
          }

          override fun interceptItemClick(position: Int,
              holder: AbsRecyclerViewHolder<FlowerWord>): Boolean {
            val params = HashMap<String, String>()
            // viewType 4 entries navigate to another tab rather than apply a style; the click
            // returns true after navigation and reporting.
            if (holder.data.viewType == 4) {

              val classificationId: Int? = holder.data.classificationId?.toInt()
              // The page changes only when classificationId is present; the analytics report is
              // sent either way.
              if (classificationId != null) {
                // 跳转更多
                val index = SubtitleDataManager.findTabIndex(
                    flowerWordPickWidget.getData(),
                    classificationId)
                flowerWordPickWidget.setCurrentPage(index)
              }

              params["name"] = holder.data.category ?: ""
              Analytics.report(
                  "subtitle_style_more_click",
                  params)
              return true
            } else {

              // Every ordinary click clears both selections first, so only the newly chosen item
              // can end up highlighted.
              flowerWordPickWidget.clearSelection()
              controller.clearSelection()
              if (holder.data.isWebp) {
                // WebP entries return whatever the checker decides for the selected track;
                // non-WebP entries return false.
                return WebpResourceChecker.check(
                    selectedTrackId, holder.data.id, videoEditor)
              } else {
                return false
              }
            }
          }

          override fun onItemSelected(pageNum: Int,
              index: Int,
              clickData: FlowerWord) {
            // Applies to a copy of the selected track; nothing happens when no track matches the
            // id. The index lets a click inside the recent bundle be resolved to one word.
            findTrack(selectedTrackId)?.copy()?.let {
              applyFlowerWord(it, clickData, index)
            }

          }

          override fun onItemCleared(pageNum: Int,
              index: Int,
              holder: AbsRecyclerViewHolder<FlowerWord>) {
            findTrack(selectedTrackId)?.copy()?.let {
              // A cleared item applies the shared ClearItem instance with index 0; its identity is
              // what applyFlowerWord compares against.
              applyFlowerWord(it, ClearItem.instance(), 0)
            }
          }
        })
    flowerWordPickWidget.addOnPageChangeListener(
        object : ViewPager.OnPageChangeListener {
          override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

          }

          override fun onPageSelected(position: Int) {
            findTrack(selectedTrackId)?.let {
              Analytics.report(
                  "subtitle_style_tab_click", HashMap<String, String>().apply {
                // The type is "label" for tracks whose sticker type is "sticker_type_text" and
                // "text" for all others.
                this["type"] =
                if (it.stickerType() == "sticker_type_text") "label" else "text"
                // Uses the list captured when this picker was built, so position indexes the same
                // tabs the widget shows.
                this["tab"] = list[position].tabName()
              })
            }
          }

          override fun onPageScrollStateChanged(state: Int) {

          }

        })
    // The header clear button looks up the live track directly rather than a copy, then resets
    // both selections.
    viewController.headerView().setClearBtnClickListener(View.OnClickListener {
      TimelineUtils.findTextTrack(
          videoEditor.videoProject(),
          selectedTrackId)?.let {
        applyFlowerWord(it, ClearItem.instance(), 0)
        resetWidget()
      }
    })
    flowerWordPickWidget.setItemDownLoader(TextResourceDownloader())
    flowerWordPickWidget.setData(list)
    // init defaults to true here, so a track without a flower word shows page 0.
    selectCurrentItem(list, controller)
  }

  private fun findTrack(l: Long?): TextTrackItem? {
    // A null id returns null without touching the project; selectedTrackId itself is never null,
    // only 0.
    val id = l ?: return null
    return TimelineUtils.findTextTrack(videoEditor.videoProject(), id)
  }

  private fun applyFlowerWord(c: TextTrackItem, d: FlowerWord, i: Int) {
    // For a recent bundle (viewType 2), i picks the word: clicking the third recent entry gives i
    // = 2 and uses recentlyList[2]. Any other entry is used as is.
    val actualData = if (d.viewType == 2) (d as
        (TextRecentlyListBean)).recentlyList[i] as FlowerWord else d

    add(
        Observable.fromCallable(
            object : Callable<TextResourceResult?> {
              override fun call(): TextResourceResult? {
                // The callable reads the selected track again on the IO thread and returns null
                // when there is no track or no text model.
                val track = findTrack(selectedTrackId)
                val model = track?.textModel() ?: return null
                return FlowerWordTextLoader.load(actualData.id, actualData.resourcePath,
                    FlowerWordTextLoader.resourceType(), model)
              }
            })
            .subscribeOn(
                IoScheduler.io())
            .observeOn(
                AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<TextResourceResult?> { ea ->
                  if (actualData == ClearItem.instance()) {
                    // Only for the clear item: strokes are emptied on c, and any loaded result is
                    // written into c's text model.
                    c.textModel()?.strokes = emptyList()
                    if (ea != null) {
                      c.textModel()?.let { textModel ->
                        ea.applyTo(
                            textModel)
                      }
                    }
                  }
                  // Runs for every result; a null result sets the hint to null.
                  inputTextView.hint = ea?.text()
                  if (ea != null) {
                    // Applies the result to the selected track id, refreshes the track by c's id,
                    // records actualData as recently used and reports the original entry d, which
                    // may be the bundle.
                    TextConversionApplier.apply(
                        videoEditor,
                        ea,
                        listOf(selectedTrackId))
                    videoEditor.refreshTrack(c.id())
                    flowerWordCache.save(actualData)
                    ParamsBuilder.update(videoEditor.videoProject())
                    ReportUtil.reportApply(
                        d,
                        "text")
                  }

                  // Posted even when loading returned null, so panel listeners hear about every
                  // apply attempt.
                  textPanelModel?.postTabAction(TextPanelModel.TabAction.ApplyFlowerWord)

                },
                ErrorReporter.errorHandler(
                    "",
                    347))
    )
  }

  private fun selectCurrentItem(list: ArrayList<PickTab>,
      t: TextRecoViewPagerItemController, init: Boolean = true) {
    findTrack(selectedTrackId)?.let { tct ->
      RecentListHelper.resetSelection(list)
      // Looks up the id of the track's FLOWER_WORD resource; a null resource list or no match
      // gives null.
      val id = tct.textModel()?.textResources?.let { rs ->
        ResourceFinder.findByType(rs,
            ResourceType.FLOWER_WORD)
      }?.id

      id ?: run {
        // id为空 表示当前没有使用花字逻辑
        if (init)
          // Only the initial pass resets the page; track-change passes keep the user's current
          // page.
          flowerWordPickWidget.setCurrentPage(0)
        t.clearSelection()
        flowerWordPickWidget.clearSelection()
        return
      }

      // 先查找最近使用
      val firstItem = list.firstOrNull()?.items()?.firstOrNull()
      // The recent bundle can only be the first item of the first tab, where FlowerWordZipper
      // inserts it.
      if (firstItem is TextRecentlyListBean) {
        // 遍历最近使用，找到被使用的那个id
        val data = firstItem
        for (i in 0 until data.recentlyList.size) {
          val fw = data.recentlyList[i] as RecentFlowerWord
          if (fw.id == id) {
            fw.setSelected(true)
            flowerWordPickWidget.setCurrentPage(0)
            flowerWordPickWidget.notifyPageChanged(0)
            // Deferred through the widget's queue so it runs after page 0 has been set and
            // notified.
            flowerWordPickWidget.post {
              t.selectItem(
                  i)
              flowerWordPickWidget.scrollToItem(
                  0, 0)
            }
            return
          }
        }
      }
      // No recent entry matched, so the recent-row highlight is cleared before all tabs are
      // searched.
      t.clearSelection()
      val track = findTrack(selectedTrackId) ?: return
      val model = track.textModel() ?: return
      val lists = model.textResources ?: return
      // This second lookup uses FlowerWordTextLoader's resource type and can differ from the id
      // found above.
      val fontResourceId = FlowerWordTextLoader.findResourceId(
          lists,
          FlowerWordTextLoader.resourceType())
      // Scans the tabs in order and stops at the first item whose id matches; later duplicates in
      // other tabs are never highlighted.
      for (i in 0 until list.size) {
        val tab = list[i]
        for (j in 0 until tab.items().size) {
          val cw = tab.items()[j]
          if ((cw as? FlowerWord)?.id == fontResourceId) {
            (cw as FlowerWord).isSelected = true
            flowerWordPickWidget.notifyPageChanged(i)
            flowerWordPickWidget.scrollToItem(
                i, j)
            return
          }
        }
      }
      // No tab contains the resource, so all highlights are cleared, with a page reset only on the
      // initial pass.
      if (init)
        flowerWordPickWidget.setCurrentPage(0)
      flowerWordPickWidget.clearSelection()
    }
  }
}
