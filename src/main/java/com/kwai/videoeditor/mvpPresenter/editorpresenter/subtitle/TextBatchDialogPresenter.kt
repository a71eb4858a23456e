/*
 * Runs a batch-edit dialog over all text assets of the project, which are subtitles and text
 * stickers. It lists them in timeline order and applies align, delete, animation and TTS actions
 * to the checked items. onBind selects the asset named by extraInfo "sticker_id", builds the list
 * and opens a batch edit on videoEditor. dismissDialog ends that edit, and onReset reverts it and
 * opens a new one. Check state lives in batchBeans, which the adapter shares. Every adapter
 * onChanged runs updateAlignButtons, which recomputes the pivot (selectedAssetId), the title and
 * the filter-button highlight. syncPending decides whether updateTitle rederives that highlight
 * from the checks.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle

import android.animation.Animator
import android.graphics.Color
import android.graphics.RectF
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.OnClick
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.TextFieldType
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.editor.ButtonShowInfo
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.SubtitleOpenInfo
import com.kwai.videoeditor.mvpModel.entity.editor.TextStickerViewModel
import com.kwai.videoeditor.mvpModel.entity.sticker.TextBatchBean
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.ui.adapter.stickeradapter.TextBatchAdapter
import com.kwai.videoeditor.widget.commonpick.TabListAdapter
import com.kwai.videoeditor.widget.customView.customeditorview.StickerOperationView
import com.kwai.videoeditor.widget.dialog.EditorDialogType
import unnamed.AbTestConfig
import unnamed.AnalyticsParams
import unnamed.Analytics
import unnamed.AnimationHelper
import unnamed.ArrayUtilKt
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.ClickChecker
import unnamed.ConfirmDialogFragment2
import unnamed.Consumer
import unnamed.DensityUtils
import unnamed.DialogTypeChecker
import unnamed.EditorCallback
import unnamed.EditorDialog
import unnamed.ExtraInfo
import unnamed.FadeCalculator
import unnamed.GuideConfig
import unnamed.GuideShape
import unnamed.GuideView2
import unnamed.ListFactory
import unnamed.ListSorter
import unnamed.ParamFunction
import unnamed.PopWindowState
import unnamed.PreferenceStore
import unnamed.ResourceGuideShape
import unnamed.Subject
import unnamed.TextConversionApplier
import unnamed.TextTrackItem
import unnamed.TimelineUtils
import unnamed.ToastUtils
import unnamed.BackStepTipHelper

class TextBatchDialogPresenter : BasePresenter(), BackPressListener {

    companion object {

    }

    @BindView(R.id.recycler_view)
    lateinit var recyclerView: RecyclerView
    @BindView(R.id.sub_title)
    lateinit var subTitle: TextView
    @BindView(R.id.title)
    lateinit var title: TextView
    @BindView(R.id.bt_text_sticker)
    lateinit var btTextSticker: TextView
    @BindView(R.id.bt_all)
    lateinit var btAll: TextView
    @BindView(R.id.bt_subtitle)
    lateinit var btSubtitle: TextView
    @BindView(R.id.main_panel)
    lateinit var mainPanel: View
    @BindView(R.id.sub_panel)
    lateinit var subPanel: LinearLayout
    @BindView(R.id.ll_subtitle)
    lateinit var llSubTitle: LinearLayout
    @BindView(R.id.reset_btn)
    lateinit var resetButton: TextView
    @BindView(R.id.align_position)
    lateinit var alignPosition: TextView
    @BindView(R.id.align_font_size)
    lateinit var alignFontSize: TextView
    @BindView(R.id.align_style)
    lateinit var alignStyle: TextView
    @BindView(R.id.animation_layout)
    lateinit var animationLayout: ViewGroup
    @BindView(R.id.tts_layout)
    lateinit var ttsLayout: ViewGroup
    @BindView(R.id.tts_btn)
    lateinit var ttsBtn: View
    @BindView(R.id.actionBar)
    lateinit var actionBar: ViewGroup

    /**
     * The all, subtitle and text-sticker filter buttons; assigned in loadBatchItems, so
     * highlightButton must not run before the first load.
     */
    private lateinit var textButtons: Array<TextView>
    private var batchAdapter: TextBatchAdapter? = null
    /**
     * Id of the pivot asset that align actions copy from; selectAsset sets it and pivotAssetId
     * together, so the two hold the same value after each selectAsset call.
     */
    private var selectedAssetId: Long = 0
    private var pivotAssetId: Long = 0
    /**
     * Text colours that setButtonSelected gives to unselected and selected filter buttons.
     */
    private val unselectedColor = Color.parseColor("#B3FFFFFF")
    private val selectedColor = Color.parseColor("#FF5000")

    /**
     * The panel currently slid into view, either mainPanel or subPanel; it stays null until the
     * first slide, so the first showMainPanel call animates only mainPanel.
     */
    private var sliderPanel: View? = null
    /**
     * The child of subPanel shown by showSubPanel; showMainPanel sets it to GONE once the slide
     * back ends.
     */
    private var currentPanel: View? = null
    /**
     * The running action-bar show or hide animation, kept so the next toggle can cancel it first.
     */
    private var actionBarAnimator: Animator? = null

    /**
     * Checked count last written to the title; compared with the new count to detect crossing
     * zero, for example 0 to 2 or 3 to 0.
     */
    private var lastSelectedCount = 0

    /**
     * Passed to beginBatchEdit, both at bind and after a reset revert. onBegin greys out the reset
     * button and rebuilds the list around the "sticker_id" asset. It also clears the id list in
     * subtitleOpenInfo, and onEnd restores the button.
     */
    inner class ResetButtonStateListener: EditorCallback {
        override fun onBegin() {
            resetButton.alpha = 0.6f
            resetButton.isEnabled = false

            // Falls back to 0L when the key is absent; selectAsset changes nothing if
            // findTextAsset returns null for the id.
            selectAsset((extraInfo.get("sticker_id") ?: 0L) as Long)
            // Set before the reload so the title update inside loadBatchItems rederives the filter
            // highlight from the fresh checks.
            syncPending = true
            loadBatchItems()
            textStickerViewModel.subtitleOpenInfo(SubtitleOpenInfo(TextTabPresenter.TabType.Template, ArrayUtilKt.emptyList()))
        }

        override fun onEnd() {
            resetButton.alpha = 1.0f
            resetButton.isEnabled = true
        }
    }

    private val resetListener = ResetButtonStateListener()

    /**
     * Position of selectedAssetId in the adapter's data, refreshed by findSelectedIndex;
     * updatePivot uses it as the start point for findNearestChecked.
     */
    private var selectedIndex: Int = 0

    /**
     * When true, updateTitle recomputes the filter highlight from the checks. Item clicks and
     * pivot changes set it true; the filter buttons set it false so their own highlight is not
     * overwritten.
     */
    private var syncPending: Boolean = true

    /**
     * Row of the initially selected asset in the sorted list. The adapter receives it, the list
     * scrolls near it and the guide anchors on it; it keeps its previous value if the asset is not
     * found.
     */
    var pivotPosition: Int = 0

    /**
     * One bean per project text asset, handed to the adapter by setData; this class changes
     * isCheck and isPivot in place.
     */
    private val batchBeans: ArrayList<TextBatchBean> = arrayListOf()

    lateinit var videoPlayer: VideoPlayer
    lateinit var extraInfo: ExtraInfo
    lateinit var editorDialog: EditorDialog
    lateinit var videoEditor: VideoEditor
    lateinit var textStickerViewModel: TextStickerViewModel
    lateinit var editorActivityViewModel: EditorActivityViewModel
    lateinit var backPressedListeners: MutableList<BackPressListener>
    lateinit var observerManager: Subject<Any>

    /**
     * Does nothing unless extraInfo carries "sticker_id". selectAsset runs first so that the bean
     * for that asset is created checked and pivotPosition can be found.
     */
    override fun onBind() {
        super.onBind()
        extraInfo.get("sticker_id")?.let {
            selectAsset(it as Long)
            loadBatchItems()
            bindListeners()
            reportBatchShow()
        }
    }

    private fun countCheckedItems(): Int {
        return batchBeans.count { it.isCheck}
    }

    private fun getCheckedAssets(): ArrayList<TextTrackItem> {
        val result = arrayListOf<TextTrackItem>()
        batchBeans.forEach {
            if (it.isCheck)
                result.add(it.asset)
        }
        return result
    }

    /**
     * Collects getTtsAudioId of every checked asset, including 0 for assets that showDeleteConfirm
     * treats as having no audio; the result is passed to deleteAudioAssets.
     */
    private fun getCheckedTrackIds(): ArrayList<Long> {
        val ids = arrayListOf<Long>()
        getCheckedAssets().forEach { ids.add(it.getTtsAudioId()) }
        return ids
    }

    private fun getCheckedAssetIds(): ArrayList<Long> {
        val ids = arrayListOf<Long>()
        batchBeans.forEach {
            if (it.isCheck)
                ids.add(it.asset.getId())
        }
        return ids
    }

    /**
     * Puts the selected asset first, whether checked or not, then every other checked id in list
     * order without repeating it. For example, selected 5 and checked {3, 5, 8} gives [5, 3, 8].
     */
    private fun getSelectionIdsWithSelected(): List<Long> {
        val list = ArrayUtilKt.mutableListOf(selectedAssetId)
        batchBeans.forEach {
            if (it.isCheck && it.asset.getId() != selectedAssetId) {
                list.add(it.asset.getId())
            }
        }
        return list
    }

    /**
     * Returns true as soon as one bean satisfies the predicate, and false for an empty list; the
     * filter handlers use it to ignore a click when no item of that kind exists.
     */
    private fun batchBeansAll(predicate: ParamFunction<TextBatchBean, Boolean>): Boolean {
        for (batchBean in batchBeans) {
            if (predicate.invoke(batchBean)) {
                return true
            }
        }
        return false
    }

    /**
     * Searches the adapter's data, not batchBeans, and skips startIndex itself. The backward scan
     * runs first, so with checks at 1 and 4 and start 3 it returns 1 even though 4 is nearer.
     */
    private fun findNearestChecked(startIndex: Int): TextBatchBean? {
        val list = batchAdapter?.getData() ?: return null
        for (index in startIndex - 1 downTo 0) {
            if (index < list.size && list[index].isCheck) {
                return list[index]
            }
        }
        // The bounds checks keep a startIndex beyond the list, or a negative one, from indexing
        // out of range.
        for (index in startIndex + 1 until list.size) {
            if (index >= 0 && list[index].isCheck
                    && index < list.size) {
                return list[index]
            }
        }
        return null
    }

    /**
     * Does nothing if the id has no text asset. Otherwise it moves both pivot ids and refreshes
     * selectedIndex from the current adapter data, which is the old list while loadBatchItems
     * rebuilds. It also marks the track as selected, with the subtitle or text track type.
     */
    private fun selectAsset(assetId: Long) {
        TimelineUtils.findTextAsset(videoEditor.getProject(), assetId)?.let {
            selectedAssetId = assetId
            pivotAssetId = selectedAssetId
            findSelectedIndex()

            if (it.isSubtitle()) {
                editorActivityViewModel.setSelectTrackData(selectedAssetId, TrackType.STICKER_SUBTITLE)
            } else {
                editorActivityViewModel.setSelectTrackData(selectedAssetId, TrackType.STICKER_TEXT)
            }
        }
    }

    /**
     * Selecting also restores alpha and enabled state, which undoes setButtonEnabled(false).
     * Deselecting changes only the selection and the colour.
     */
    private fun setButtonSelected(textView: TextView, isSelected: Boolean) {
        if (isSelected) {
            textView.alpha = 1.0f
            textView.isEnabled = true
            textView.isSelected = true
            textView.setTextColor(selectedColor)
        } else {
            textView.isSelected = false
            textView.setTextColor(unselectedColor)
        }
    }

    /**
     * The action bar animates only when the count crosses zero. 0 to 2 slides it up from below by
     * its height, 2 to 0 slides it down and hides it, and 3 to 1 leaves it alone.
     */
    private fun updateTitle(selected: Int, lastSelected: Int) {
        lastSelectedCount = selected

        title.text = "${activity.getString(R.string.selected)} $selected"

        if (syncPending)
            updateSelectAllState()

        if (lastSelected == 0 && selected > 0
                || lastSelected > 0 && selected == 0) {
            // cancel runs before removeAllListeners. A hide that is still running fires its
            // onAnimationCancel and sets INVISIBLE, so the check below then takes the show branch.
            actionBarAnimator?.cancel()
            actionBarAnimator?.removeAllListeners()
            if (actionBar.visibility == View.INVISIBLE) {
                actionBar.visibility = View.VISIBLE
                actionBarAnimator = AnimationHelper.translateY(actionBar, actionBar.height.toFloat(), 0f)
            } else if (actionBar.visibility == View.VISIBLE) {
                actionBarAnimator = AnimationHelper.translateY(actionBar, 0f, actionBar.height.toFloat())
                actionBarAnimator?.addListener(object: Animator.AnimatorListener{
                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        actionBar.visibility = View.INVISIBLE
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        actionBar.visibility = View.INVISIBLE
                    }

                    override fun onAnimationStart(animation: Animator) {
                    }
                })
            }
        }
        // With nothing checked, no track stays selected in the editor view model.
        if (selected == 0) {
            editorActivityViewModel.unSelectCurrentTrackData()
        }
    }

    /**
     * Selects only btn and deselects the other two; null clears all three.
     */
    private fun highlightButton(btn: TextView?) {
        textButtons.forEach {
            setButtonSelected(it, it == btn)
        }
    }

    /**
     * Disabling also drops the selected state, so a disabled filter button is never highlighted.
     */
    private fun setButtonEnabled(btn: TextView, enabled: Boolean) {
        if (enabled) {
            btn.alpha = 1.0f
            btn.isEnabled = true
        } else {
            btn.alpha = 0.3f
            btn.isEnabled = false
            btn.isSelected = false
        }
    }

    /**
     * Slides mainPanel left by its own width while subPanel enters from the right. At the end
     * mainPanel is hidden and its translation reset, so showMainPanel can slide it back from
     * -width.
     */
    private fun showSubPanel(panel: ViewGroup) {
        subPanel.visibility = View.VISIBLE
        panel.visibility = View.VISIBLE
        currentPanel = panel
        AnimationHelper.translateX(mainPanel, 0f, -mainPanel.width.toFloat())
        AnimationHelper.translateX(subPanel, mainPanel.width.toFloat(), 0f).addListener(object : Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                mainPanel.visibility = View.INVISIBLE
                mainPanel.translationX = 0f
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }

        })
        // Set at once rather than at animation end, so a showMainPanel call during the slide
        // already sees the sub panel as active.
        sliderPanel = subPanel
    }

    /**
     * confirm is true only from onConfirm. The undo step is saved 250 ms later, so it runs after
     * endBatchEdit below. Every path clears the stashed batch ids, ends the batch edit and stops
     * receiving back presses.
     */
    private fun dismissDialog(confirm: Boolean) {
        if (confirm) {
            resetButton.postDelayed(Runnable {
                BackStepTipHelper.saveStep(videoEditor, activity.getString(R.string.modify_text_style))
            }, 250)
        }
        textStickerViewModel.setBatchSelectIds(ArrayUtilKt.emptyList())
        editorDialog.dismiss()
        videoEditor.endBatchEdit()
        backPressedListeners.remove(this)
    }

    /**
     * Align actions need at least two checked items, the pivot and one more. The pivot is
     * recomputed on every call, but the title only when the checked count changed.
     */
    private fun updateAlignButtons() {
        val checkedCount = this.countCheckedItems()

        if (checkedCount <= 1) {
            alignFontSize.alpha = 0.3f
            alignPosition.alpha = 0.3f
            alignStyle.alpha = 0.3f
            alignFontSize.isEnabled = false
            alignPosition.isEnabled = false
            alignStyle.isEnabled = false
        }else {
            alignFontSize.alpha = 1.0f
            alignPosition.alpha = 1.0f
            alignStyle.alpha = 1.0f
            alignFontSize.isEnabled = true
            alignPosition.isEnabled = true
            alignStyle.isEnabled = true
        }

        updatePivot()
        if (checkedCount != lastSelectedCount)
            updateTitle(checkedCount, lastSelectedCount)
    }

    /**
     * Opens the batch edit session that dismissDialog ends. Main-panel requests from the view
     * model slide the sub panel back, and errors go to ErrorLogger.
     */
    private fun bindListeners() {
        videoEditor.beginBatchEdit(resetListener)

        backPressedListeners.add(this)

        addDisposable(textStickerViewModel.getShowMainPanel().subscribe(Consumer<Boolean> {
            showMainPanel()
        }, ErrorLogger.instance))

        // When the subtitle dialog type is showing, the dialog closes without saving a step. The
        // checked ids are stored after dismissDialog has cleared the stash, so loadBatchItems can
        // restore those checks next time.
        observerManager.observe(editorActivityViewModel.getPopWindowState(), Observer<PopWindowState> {
            if (DialogTypeChecker.isDialogShowing(editorActivityViewModel, EditorDialogType.SUBTITLE)) {
                dismissDialog(false)
                textStickerViewModel.setBatchSelectIds(getCheckedAssetIds())
            }
        })
    }

    /**
     * Rebuilds batchBeans, the adapter and its listeners from the project. Each call replaces the
     * adapter and the scroll listener.
     */
    private fun loadBatchItems() {
        if (!AbTestConfig.isTtsEnabled()) {
            ttsBtn.visibility = View.GONE
        }
        if (!AbTestConfig.isTextStickerEnabled()) {
            btTextSticker.visibility = View.GONE
        }

        // Counts each asset as a text sticker or a subtitle, never both. The bean of the selected
        // asset is created with both boolean flags true, and all others with both false.
        batchBeans.clear()

        var textStickerCount = 0
        var subtitleCount = 0

        for (i in 0 until videoEditor.getProject().getTextAssets().size) {
            val textItem = videoEditor.getProject().getTextAssets()[i]
            if (textItem.isTextSticker())
                textStickerCount ++
            else if (textItem.isSubtitle())
                subtitleCount ++

            if (textItem.getId() == selectedAssetId) {
                batchBeans.add(TextBatchBean(textItem, true,true))
            }else {
                batchBeans.add(TextBatchBean(textItem, false, false))
            }
        }

        // With no text assets left, for example after deleting the last one, the dialog closes
        // without saving a step.
        if (batchBeans.isEmpty()) {
            dismissDialog(false)
            return
        }

        // Order the items by their display time on the timeline
        ListSorter.sortWith(batchBeans, Comparator<TextBatchBean> { lhs, rhs ->
            val timeA = FadeCalculator.computeStartTime(videoEditor.getProject(), lhs.asset.getTimeRange(), lhs.asset.getBindTrackId())
            // The comparator returns -1, 0 or 1 from display times, so items that start at the
            // same display time compare equal.
            val displayTimeA = TimelineUtils.toDisplayTime(videoEditor.getProject(), timeA)
            val timeB = FadeCalculator.computeStartTime(videoEditor.getProject(), rhs.asset.getTimeRange(), rhs.asset.getBindTrackId())
            val displayTimeB = TimelineUtils.toDisplayTime(videoEditor.getProject(), timeB)
            if (displayTimeA < displayTimeB) -1 else if (displayTimeA == displayTimeB) 0 else 1 })

        // Looks up the selected asset only after sorting, so pivotPosition is its row in the
        // sorted list.
        for (i in 0 until batchBeans.size) {
            if (batchBeans[i].asset.getId() == selectedAssetId) {
                pivotPosition = i
                break
            }
        }

        // Checks the beans whose ids were stashed by the pop-window observer and skips ids that no
        // longer exist. It then clears the stash so the restore happens once.
        textStickerViewModel.getBatchSelectIds().value?.let {
            for(id in it) {
                batchBeans.find { bean ->
                    bean.asset.getId() == id
                }?.isCheck = true
            }
            textStickerViewModel.setBatchSelectIds(ArrayUtilKt.emptyList())
        }

        // Labels carry the per-kind counts found above, for example the subtitle label followed by
        // 3.
        btAll.text = activity.getString(R.string.select_all)
        btSubtitle.text = "${activity.getString(R.string.all_subtitle)} $subtitleCount"
        btTextSticker.text = "${activity.getString(R.string.text_sticker)} $textStickerCount"
        textButtons = arrayOf(btAll, btSubtitle, btTextSticker)

        // The new adapter receives pivotPosition before data is set.
        batchAdapter = TextBatchAdapter(activity, videoEditor).also {
            it.setPivotPosition(pivotPosition)
        }

        // The guide is retried whenever scrolling stops, since showGuideOnce needs the pivot row
        // to be laid out and returns early once shown.
        recyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    showGuideOnce()
                }
            }
        })

        // Posted so that it runs after the RecyclerView lays out; it scrolls to the row after
        // pivotPosition and then tries the guide.
        recyclerView.post(object : Runnable{
            override fun run() {
                recyclerView.smoothScrollToPosition(pivotPosition + 1)
                showGuideOnce()
            }
        })

        // A click only toggles the bean's check; syncPending makes the next title update rederive
        // the filter highlight.
        batchAdapter?.setItemClickListener(object : TabListAdapter.OnItemClickListener<TextBatchBean, TextBatchAdapter.TextBatchHolder> {
            override fun onItemClick(textBatchBean: TextBatchBean, holder: TextBatchAdapter.TextBatchHolder, i: Int) {
                textBatchBean.isCheck = !textBatchBean.isCheck
                syncPending = true
            }
        })

        recyclerView.adapter = batchAdapter
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // The adapter gets batchBeans itself, so checks changed here and the adapter's data are
        // the same objects.
        batchAdapter?.setData(batchBeans)

        // Registered after setData, so the initial load does not reach it, and the explicit
        // updateAlignButtons below covers that. Only onChanged is handled, so item-range
        // notifications do not refresh the buttons.
        batchAdapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                updateAlignButtons()
            }
        })

        // A pivot change coming from the adapter moves selectedAssetId and asks for a highlight
        // resync.
        batchAdapter?.setOnPivotChangedListener { asset ->
            selectAsset(asset.getId())
            syncPending = true
        }
        updateAlignButtons()
    }

    /**
     * Used after deletes; it refreshes selectedIndex against the current adapter before rebuilding
     * everything.
     */
    private fun refreshBatchList() {
        findSelectedIndex()
        syncPending = true
        loadBatchItems()
    }

    /**
     * Logs the show event with the asset's "from" value and returns early when the key is missing
     * or the asset is not found.
     */
    private fun reportBatchShow() {
        val assetId = (extraInfo.get("sticker_id") ?: return) as Long
        val textAsset = TimelineUtils.findTextAsset(videoEditor.getProject(), assetId)
        textAsset?.let {
            Analytics.logEventWithParams("subtitle_batch_show", AnalyticsParams.buildParams(Pair("from", it.getFrom())))
        }
    }

    /**
     * A confirm closes the dialog and saves an undo step; repeated clicks are ignored.
     */
    @OnClick(R.id.confirm_btn)
    fun onConfirm(v: View) {
        if (ClickChecker.isRepeatedClick(v)) return
        dismissDialog(true)
        Analytics.logEvent("subtitle_batch_confirm")
    }

    /**
     * Ignored when there is no text sticker. When already selected, it unchecks only the stickers
     * and leaves subtitles as they were. Otherwise it checks exactly the stickers and unchecks
     * everything else.
     */
    @OnClick(R.id.bt_text_sticker)
    fun onTextStickerClick(v: View) {
        if (!batchBeansAll(object : ParamFunction<TextBatchBean, Boolean> {
            override fun invoke(p1: TextBatchBean): Boolean {
                return p1.asset.isTextSticker()
            }
        })) {
            return
        }
        if (btTextSticker.isSelected) {
            btTextSticker.isSelected = false
            highlightButton(null)
            for (batchBean in batchBeans) {
                if (batchBean.asset.isTextSticker()) {
                    batchBean.isCheck = false
                }
            }
        }else {
            highlightButton(btTextSticker)
            for (batchBean in batchBeans) {
                batchBean.isCheck = batchBean.asset.isTextSticker()
            }
        }
        // Cleared so that the count change caused by notifyDataSetChanged keeps this button's
        // highlight instead of recomputing it.
        syncPending = false
        batchAdapter?.notifyDataSetChanged()
    }

    /**
     * Unlike the other filters this runs even for an empty list, and it checks or unchecks every
     * bean.
     */
    @OnClick(R.id.bt_all) fun onAllTextClick(v: View) {
        if (btAll.isSelected) {
            btAll.isSelected = false
            highlightButton(null)
            for (batchBean in batchBeans) {
                batchBean.isCheck = false
            }
        }else {
            highlightButton(btAll)
            for (batchBean in batchBeans) {
                batchBean.isCheck = true
            }
        }
        syncPending = false
        batchAdapter?.notifyDataSetChanged()
    }

    /**
     * Mirrors onTextStickerClick for subtitles: it is ignored when there are none, a second click
     * unchecks only subtitles, and otherwise it checks exactly the subtitles.
     */
    @OnClick(R.id.bt_subtitle) fun onSubtitleTextClick(v: View) {
        if (!batchBeansAll(object : ParamFunction<TextBatchBean, Boolean> {
                override fun invoke(p1: TextBatchBean): Boolean {
                    return p1.asset.isSubtitle()
                }
            })) {
            return
        }
        if (btSubtitle.isSelected) {
            btSubtitle.isSelected = false
            highlightButton(null)
            for (batchBean in batchBeans) {
                if (batchBean.asset.isSubtitle()) {
                    batchBean.isCheck = false
                }
            }
        }else {
            highlightButton(btSubtitle)
            for (batchBean in batchBeans) {
                batchBean.isCheck = batchBean.asset.isSubtitle()
            }
        }
        syncPending = false
        batchAdapter?.notifyDataSetChanged()
    }

    /**
     * On confirm the revert runs 200 ms later and a new batch edit starts with the same listener,
     * whose onBegin rebuilds the list.
     */
    @OnClick(R.id.reset_btn)
    fun onReset(v: View) {
        if (ClickChecker.isRepeatedClick(v)) return
        val dialog = ConfirmDialogFragment2()
        dialog.setTitle(activity.getString(R.string.reset_modification_of_text_in_this_time))
        dialog.setConfirmButton(activity.getString(R.string.reset_to_before_modify)
        ) { _, _ ->
            resetButton.postDelayed(Runnable {
                videoEditor.revertBatchEdit()
                videoEditor.beginBatchEdit(resetListener)
            }, 200)

        }
        dialog.setCancelButton(context!!.getString(R.string.all_cancel), null)
        dialog.show(activity.fragmentManager, "StickerOrderPresenter")
    }

    @OnClick(R.id.delete)
    fun onDelete(v: View) {
        if (ClickChecker.isRepeatedClick(v)) return
        showDeleteConfirm()
        Analytics.logEvent("subtitle_delete_click")
    }

    /**
     * Copies only the Scale field of the pivot's text model onto every checked asset. It returns
     * silently if the pivot asset is gone and throws if that asset has no text model.
     */
    @OnClick(R.id.align_font_size)
    fun onAlignFontSize(v: View) {
        if (ClickChecker.isRepeatedClick(v)) return

        val pivotModel = TimelineUtils.findTextAsset(videoEditor.getProject(), selectedAssetId)?.let {
            it.getTextModel()!!
        }?: return

        TextConversionApplier.applyTextModel(videoEditor, pivotModel, ListFactory.listOf(TextFieldType.Scale), getCheckedAssetIds())

        ToastUtils.show(activity, activity.getString(R.string.font_size_has_aligned))
        Analytics.logEvent("subtitle_size_click")
    }

    /**
     * Aligns all checked assets to the pivot's position; when the pivot is not found it returns
     * before the toast and the log.
     */
    @OnClick(R.id.align_position)
    fun onAlignPosition(v: View) {
        if (ClickChecker.isRepeatedClick(v)) return

        val pivotTrackItem = TimelineUtils.findTextAsset(videoEditor.getProject(), selectedAssetId)
        if (pivotTrackItem != null) {
            TextConversionApplier.alignPosition(videoEditor, pivotTrackItem, getCheckedAssetIds())
        }else {
            return
        }

        ToastUtils.show(activity, activity.getString(R.string.position_has_aligned))
        Analytics.logEvent("subtitle_location_adjust")
    }

    /**
     * Only asks for confirmation when the pivot asset exists. Confirming copies every text field
     * of the pivot onto the checked assets, and cancelling is logged by StyleCancelListener.
     */
    @OnClick(R.id.align_style)
    fun onEditStyle(v: View) {
        if (ClickChecker.isRepeatedClick(v)) return

        TimelineUtils.findTextAsset(videoEditor.getProject(), selectedAssetId)?.let { pivotTrack ->
            val dialog = ConfirmDialogFragment2()
            dialog.setTitle(activity.getString(R.string.all_select_text_align_style_to_pivot))
            dialog.addOption(activity.getString(R.string.style_align_to_pivot)
            ) { _, _ ->
                TextConversionApplier.applyTextModel(videoEditor, pivotTrack.getTextModel()!!, ListFactory.listOf(TextFieldType.ALL), getCheckedAssetIds())
                ToastUtils.show(activity, activity.getString(R.string.style_has_aligned))
                Analytics.logEvent("subtitle_style_confirm")
            }
            dialog.setCancelButton(activity.getString(R.string.all_cancel), StyleCancelListener())
            dialog.showAllowingStateLoss(activity.fragmentManager, "")

            Analytics.logEvent("subtitle_style_click")
        }
    }

    /**
     * Sends the animation panel the selected-first id list and hides the Edit button while the sub
     * panel is shown; showMainPanel restores it.
     */
    @OnClick(R.id.animation)
    fun onEditAnimation(v: View) {
        if (ClickChecker.isRepeatedClick(v)) return

        subTitle.text = activity.getString(R.string.add_aniamation)
        textStickerViewModel.subtitleOpenInfo(SubtitleOpenInfo(TextTabPresenter.TabType.Template, getSelectionIdsWithSelected()))
        //默认不展示取色器相关
        val colorRecyclerView = animationLayout.findViewById<RecyclerView>(R.id.effect_color_pick_list)
        colorRecyclerView.visibility = View.GONE

        showSubPanel(animationLayout)
        textStickerViewModel.setTextButtonsShowInfo(ListFactory.listOf(ButtonShowInfo(StickerOperationView.ButtonType.Edit, false)))
        Analytics.logEvent("subtitle_cartoon_show")
    }

    /**
     * Unlike onEditAnimation it passes only the checked assets, so an unchecked pivot is not
     * included.
     */
    @OnClick(R.id.tts_btn)
    fun onTTS(v: View) {
        if (ClickChecker.isRepeatedClick(v)) return

        subTitle.text = activity.getString(R.string.tts_add_ai_speech)
        textStickerViewModel.setSubtitleStickerAssetList(getCheckedAssets())
        showSubPanel(ttsLayout)
        textStickerViewModel.setTextButtonsShowInfo(ListFactory.listOf(ButtonShowInfo(StickerOperationView.ButtonType.Edit, false)))
        Analytics.logEvent("subtitle_tts_click")
    }

    /**
     * Runs once per install, because the preference flag defaults to true and is set false after
     * the guide shows. It needs the pivot row's view; if that row is not laid out it does nothing
     * and waits for the next idle scroll.
     */
    private fun showGuideOnce() {
        val preference = PreferenceStore.getInstance()
        if (!preference.getBoolean("key_guide_subtitle_batch_dialog", true)) return

        val viewHolder = recyclerView.layoutManager?.findViewByPosition(pivotPosition)

        viewHolder?.let {
            // After 300 ms it builds three guides in order: the subtitle filter row, the pivot row
            // and the action bar, each shifted by 9 dp.
            it.postDelayed(object : Runnable{
                override fun run() {
                    val marginTop = DensityUtils.dpToPx(9f)
                    val guideConfigs = ArrayList<GuideConfig>(3)

                    val guideConfig1Builder = GuideConfig.Builder()
                    guideConfig1Builder.setTarget(llSubTitle)
                    val guideShape1: GuideShape = ResourceGuideShape(R.drawable.text_batch_guide_2)
                    guideShape1.setOffset(marginTop)
                    guideConfig1Builder.setShape(guideShape1)
                    guideConfigs.add(guideConfig1Builder.build())

                    val guideConfig2Builder = GuideConfig.Builder()
                    guideConfig2Builder.setTarget(viewHolder)
                    val guideShape2: GuideShape = ResourceGuideShape(R.drawable.text_batch_guide_3)
                    guideShape2.setDirection(2)
                    // RectF takes left, top, right and bottom, so the pivot-row guide gets a 9 dp
                    // top margin and a 37 dp right margin.
                    guideShape2.setMargins(RectF(0f, marginTop.toFloat(), DensityUtils.dpToPx(37f).toFloat(), 0f))
                    guideConfig2Builder.setShape(guideShape2)
                    guideConfigs.add(guideConfig2Builder.build())

                    val guideConfig3Builder = GuideConfig.Builder()
                    guideConfig3Builder.setTarget(actionBar)
                    val guideShape3: GuideShape = ResourceGuideShape(R.drawable.text_batch_guide_4)
                    guideShape3.setOffset(marginTop)
                    guideConfig3Builder.setShape(guideShape3)
                    guideConfigs.add(guideConfig3Builder.build())

                    val guideView = GuideView2(activity)
                    guideView.setGuides(guideConfigs)
                    guideView.show()

                    preference.putBoolean("key_guide_subtitle_batch_dialog", false)
                }

            }, 300)
        }
    }

    /**
     * Always consumes the back press: from a sub panel it slides back and pauses that panel, and
     * from the main panel it closes without saving a step.
     */
    override fun onBackPressed(): Boolean {
        if (mainPanel.visibility != View.VISIBLE) {
            showMainPanel()
            textStickerViewModel.setPausePanel(true)
        }else {
            dismissDialog(false)
        }
        return true
    }

    /**
     * Offers both text-and-audio delete and text-only delete when any checked asset has a nonzero
     * TTS audio id, and only text delete otherwise. The checked ids are read when an option is
     * tapped, and each option rebuilds the list afterwards.
     */
    private fun showDeleteConfirm() {
        var hasAudio = false
        val textAssets = getCheckedAssets()

        for (textAsset in textAssets) {
            if (textAsset.getTtsAudioId() != 0L) {
                hasAudio = true
                break
            }
        }

        if (hasAudio) {
            val dialog = ConfirmDialogFragment2()
            dialog.setTitle(activity.getString(R.string.text_audio_delete_confirm_title))
            dialog.setConfirmButton(activity.getString(R.string.delete_tts_and_text)
            ) { _, _ ->
                TextConversionApplier.deleteTexts(videoEditor, getCheckedAssetIds())
                videoEditor.deleteAudioAssets(getCheckedTrackIds().toTypedArray())
                ToastUtils.show(activity, activity.getString(R.string.text_and_audio_has_deleted))
                refreshBatchList()
            }
            dialog.setConfirmTextColor(R.color.action_sheet_fragment_positive_text_color)
            dialog.addOption(activity.getString(R.string.delete_text)
            ) { _, _ ->
                TextConversionApplier.deleteTexts(videoEditor, getCheckedAssetIds())
                ToastUtils.show(activity, activity.getString(R.string.text_has_deleted))
                refreshBatchList()
            }
            dialog.setCancelButton(activity.getString(R.string.all_cancel), null)
            dialog.show(activity.fragmentManager, "")
        }else {
            val dialog = ConfirmDialogFragment2()
            dialog.setTitle(activity.getString(R.string.text_delete_confirm_title))
            dialog.setConfirmButton(activity.getString(R.string.confirm_dialog_delete)
            ) { _, _ ->
                TextConversionApplier.deleteTexts(videoEditor, getCheckedAssetIds())
                ToastUtils.show(activity, activity.getString(R.string.text_has_deleted))
                refreshBatchList()
            }
            dialog.setCancelButton(activity.getString(R.string.all_cancel), null)
            dialog.show(activity.fragmentManager, "")
        }
    }

    /**
     * Returns early when the main panel is already active. After the sub panel slides out it is
     * hidden, its translation is reset, its active child is removed from layout and the Edit
     * button is shown again.
     */
    private fun showMainPanel() {
        if (sliderPanel == mainPanel) return
        mainPanel.visibility = View.VISIBLE
        AnimationHelper.translateX(mainPanel, -mainPanel.width.toFloat(), 0f)
        sliderPanel?.let {
            AnimationHelper.translateX(it, 0f, mainPanel.width.toFloat()).addListener(object : Animator.AnimatorListener{
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    subPanel.visibility = View.INVISIBLE
                    subPanel.translationX = 0f
                    currentPanel?.visibility = View.GONE
                    textStickerViewModel.setTextButtonsShowInfo(ListFactory.listOf(ButtonShowInfo(StickerOperationView.ButtonType.Edit, true)))
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }

            })
        }
        sliderPanel = mainPanel
    }

    /**
     * Keeps the current pivot if it is still checked and drops the flag from unchecked beans. If
     * no checked bean keeps the flag, a single checked bean becomes the pivot; otherwise the
     * checked bean nearest selectedIndex does, searching backward first.
     */
    private fun updatePivot() {
        var hasNewPivot = false
        for (batchBean in batchBeans) {
            if (batchBean.isCheck == false) {
                batchBean.isPivot = false
            }else if (batchBean.isCheck && batchBean.asset.getId() == pivotAssetId) {
                batchBean.isPivot = true
                selectAsset(batchBean.asset.getId())
            }
            if (batchBean.isPivot) {
                hasNewPivot = true
            }
        }

        // Returns when any bean still holds isPivot, including a checked bean that was pivot
        // before pivotAssetId moved.
        if (hasNewPivot)
            return

        var count = 0
        var newPivotBean: TextBatchBean? = null
        for (batchBean in batchBeans) {
            if (batchBean.isCheck) {
                count += 1
                if (newPivotBean == null) {
                    newPivotBean = batchBean
                }
            }
        }

        // This case is handled separately because findNearestChecked skips startIndex, which could
        // be the only checked row.
        if (count == 1 && newPivotBean != null) {
            selectAsset(newPivotBean.asset.getId())
            newPivotBean.isPivot = true
        }else {
            // Example: checks at 0, 2 and 5 and the pivot at 2 unchecked gives 0. With nothing
            // checked no bean becomes pivot and selectedAssetId keeps its value.
            val pivot = findNearestChecked(selectedIndex)
            pivot?.let {
                it.isPivot = true
                selectAsset(it.asset.getId())
                return
            }
      }
    }

    /**
     * Scans the adapter's data and leaves selectedIndex unchanged when there is no adapter or the
     * id is absent.
     */
    private fun findSelectedIndex() {
        batchAdapter?.getData()?.let {
            for (i in 0 until it.size) {
                if (it[i].asset.getId() == selectedAssetId) {
                    selectedIndex = i
                    break
                }
            }
        }
    }

    /**
     * Clears every highlight, disables each filter with no matching item, then highlights at most
     * one button. The order is all checked, then exactly the subtitles, then exactly the text
     * stickers. For example, two checked subtitles and one unchecked sticker highlight the
     * subtitle button.
     */
    private fun updateSelectAllState() {
        highlightButton(null)

        var hasText = false
        var hasTTS = false
        var hasSticker = false
        var isTextAllChecked = true
        var isTTSAllChecked = true
        var isStickerAllChecked = true

        // An item that is neither a subtitle nor a text sticker affects only the all-checked flag.
        for (batchBean in batchBeans) {
            if (batchBean.isCheck == false) {
                isTextAllChecked = false
            }
            // A checked subtitle rules out the sticker-only state, and an unchecked one rules out
            // the subtitle-only state.
            if (batchBean.asset.isSubtitle()) {
                hasTTS = true
                if (batchBean.isCheck)
                    isStickerAllChecked = false
                else
                    isTTSAllChecked = false
            }

            if (batchBean.asset.isTextSticker()) {
                hasSticker = true
                if (batchBean.isCheck)
                    isTTSAllChecked = false
                else
                    isStickerAllChecked = false
            }

            hasText = true
        }

        // hasText is false only when batchBeans is empty.
        if (!hasText) {
            setButtonEnabled(btAll, false)
        }
        if (!hasTTS) {
            setButtonEnabled(btSubtitle, false)
        }
        if (!hasSticker) {
            setButtonEnabled(btTextSticker, false)
        }

        if (hasText && isTextAllChecked) {
            highlightButton(btAll)
        } else if (hasTTS && isTTSAllChecked) {
            highlightButton(btSubtitle)
        } else if (hasSticker && isStickerAllChecked) {
            highlightButton(btTextSticker)
        }
    }

    /**
     * Only logs the cancel of the style-align dialog.
     */
    class StyleCancelListener: ConfirmDialogFragment2.CancelListener {
        override fun onCancelClick(fragment: ConfirmDialogFragment2, v: View) {
            Analytics.logEvent("subtitle_style_cancel")
        }

    }
}
