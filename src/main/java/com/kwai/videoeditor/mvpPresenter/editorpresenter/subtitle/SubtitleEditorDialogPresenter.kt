/*
 * Drives the subtitle text-input dialog. On bind it reads its options from extraInfo, finds the
 * text track selected in editorActivityViewModel and wires observers, so that typing, the size
 * seek bar, the apply-all toggle and panel tab actions write straight into videoEditor.project.
 * selectedSubtitleId is the shared key: every handler looks the track up again by this id instead
 * of holding onto it. lastSubtitle keeps a pre-save copy that is used to regenerate thumbnails.
 * Closing goes through saveAndClose, which is reached from back press, the finish button or the
 * TTS dialog. It writes the text, saves the track, pushes an undo step and then calls release.
 * Keyboard height reports from SubtitlePreviewHelper resize the panel container and are forwarded
 * to textPanelModel.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle

import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import androidx.lifecycle.Observer

import butterknife.BindView
import butterknife.OnClick

import com.kwai.videoeditor.PlayerAction
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.SelectTrackData
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.ScrollerData
import com.kwai.videoeditor.mvpModel.entity.editor.SubtitleActionInfo
import com.kwai.videoeditor.mvpModel.entity.editor.TextStickerViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.TextTypeObserver
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.mvpModel.manager.text.TextThumbnailManager
import com.kwai.videoeditor.mvpModel.manager.tts.TTSManager
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textpanel.TextPanelModel
import com.kwai.videoeditor.proto.kn.SourceType
import com.kwai.videoeditor.utils.computeTimeRange
import com.kwai.videoeditor.widget.customView.customeditorview.ClearableEditText
import com.kwai.videoeditor.widget.customView.seekbar.VerticalSeekBar
import com.kwai.videoeditor.widget.dialog.EditorDialogType

import unnamed.AbTestConfig
import unnamed.AssetTimeRangeUtils
import unnamed.AudioUtils
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.ClickFilter
import unnamed.ConfirmDialogFragment
import unnamed.EditorDialog
import unnamed.ErrorReporter
import unnamed.ExtraInfo
import unnamed.KeyboardUtils
import unnamed.LoadingDialog
import unnamed.ObserverManager
import unnamed.PanelHeightListener
import unnamed.SeekBarTouchListener
import unnamed.SubtitlePreviewHelper
import unnamed.TaskManager
import unnamed.TextConversionApplier
import unnamed.TextSizeCalculator
import unnamed.TextStyleApplier
import unnamed.TextTrackItem
import unnamed.TextTrackOps
import unnamed.TimelineUtils
import unnamed.ToastUtils
import unnamed.VideoEditorApplication
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 字幕编辑对话框核心Presenter
 * 负责字幕输入、样式调整、TTS更新、键盘面板管理等核心功能
 */
class SubtitleEditorDialogPresenter : BasePresenter(), PanelHeightListener, BackPressListener {

    /**
     * Root of the input UI. initListeners posts to it so the preview helper is positioned only
     * after layout.
     */
    @BindView(R.id.subtitle_input_view)
    @JvmField
    var subtitleRootView: View? = null

    /**
     * Text field that textWatcher listens to. saveAndClose reads the final text from it, and
     * onConfirmClick falls back to its hint when it is empty.
     */
    @BindView(R.id.input_text)
    @JvmField
    var inputTextView: ClearableEditText? = null

    /**
     * Its progress is set from track.textSize. setTextSize divides user progress by 10 before
     * storing it, so progress 35 becomes a textModel size of 3.5.
     */
    @BindView(R.id.text_size_seek_bar)
    @JvmField
    var textSizeSeekBar: VerticalSeekBar? = null

    /**
     * Shows the raw seek bar progress, so it can read below 5 even though setTextSize clamps the
     * stored size to at least 5.
     */
    @BindView(R.id.text_size_progress)
    @JvmField
    var textSizeProgress: TextView? = null

    /**
     * Made invisible on unbind, and faded in by FadeInRunnable 250 ms after onTabChanged.
     */
    @BindView(R.id.text_size_layout)
    @JvmField
    var textSizeLayout: View? = null

    /**
     * Apply-all toggle row. It is visible only when TextConversionApplier.canApplyAll accepts the
     * track.
     */
    @BindView(R.id.apply_all_layout)
    lateinit var applyAllLayout: View

    @BindView(R.id.apply_all_text)
    lateinit var applyAllText: TextView

    /**
     * Shown only when the project holds two or more subtitle stickers. Nothing here hides it
     * again.
     */
    @BindView(R.id.subtitle_list_entry)
    @JvmField
    var subtitleListEntry: View? = null

    /**
     * Its height follows the keyboard height. When the keyboard hides it keeps at least the
     * default panel height.
     */
    @BindView(R.id.panel_container)
    @JvmField
    var panelContainer: View? = null

    /**
     * Its on-screen Y position is reported to textStickerViewModel by adjustInputPosition.
     */
    @BindView(R.id.subtitle_input_layout)
    @JvmField
    var inputLayout: View? = null

    // ViewModels
    lateinit var editorActivityViewModel: EditorActivityViewModel
    lateinit var textStickerViewModel: TextStickerViewModel

    // Editor
    lateinit var videoEditor: VideoEditor
    /**
     * May be null. When it is set, bindSubtitleView uses it to move the playhead into the
     * subtitle's time range.
     */
    var videoPlayer: VideoPlayer? = null

    // 字幕状态
    private var selectedSubtitleId = 0L
    /**
     * Track found when a new selection arrives. It is cleared when that track is deselected, and
     * syncTextPanel uses it as the source.
     */
    private var currentSubtitle: TextTrackItem? = null
    /**
     * Copy taken before saving. saveAndClose passes it with the saved track to
     * TextThumbnailManager. It is refreshed after each selection change and after style, template
     * or flower-word actions.
     */
    private var lastSubtitle: TextTrackItem? = null
    /**
     * Decides whether saveAndClose pushes an "add" undo step and reselects the track, or pushes an
     * "update" step.
     */
    private var isAdd = true

    // 面板状态
    private var panelExpanded = false
    /**
     * Last positive keyboard height. It is kept when the keyboard hides, so KeyBoardInfo still
     * reports it while collapsed.
     */
    private var panelHeight = 0

    // Panel model（由 extraInfo 传入）
    private var textPanelModel: TextPanelModel? = null

    // 其他管理器
    lateinit var observerManager: ObserverManager<Any>
    lateinit var editorDialog: EditorDialog
    private var previewHelper: SubtitlePreviewHelper? = null
    /**
     * Used for TTS composition. The loading dialog's cancel action stops it, and onUnbind releases
     * it.
     */
    private val ttsManager = TTSManager()

    /**
     * Starting tab from the extras. onTabChanged uses it to choose between showing the keyboard
     * and repositioning the input.
     */
    private var tabType = TextTabPresenter.TabType.Unknown
    lateinit var backPressedListeners: MutableList<BackPressListener>
    /**
     * True when opened from the batch-text entrance. The preview helper and the back-press hook
     * are then never set up.
     */
    private var entranceTextBatch = false
    /**
     * When true, a new sticker that still holds the placeholder text starts with an empty field.
     */
    private var isAddingTextSticker = false

    // 传入的 ExtraInfo
    lateinit var extraInfo: ExtraInfo

    /**
     * The callback returns false, so messages get default handling. It carries only the delayed
     * location runnable, which release clears.
     */
    private val handler = Handler { false }

    // 文本变化监听
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        // Every edit writes the whole field text into the track and commits it through
        // TextTrackOps.updateTrack.
        override fun afterTextChanged(s: Editable) {
            // The track is looked up again by id on each change, so edits follow
            // selectedSubtitleId after a selection switch.
            val track = TimelineUtils.findTextTrackById(videoEditor.project, selectedSubtitleId)
            track?.sourceItem?.let { item ->
                item.textModel?.text = s.toString()
                commitSubtitle(item)
            }
        }
    }

    /**
     * Extras missing from extraInfo get defaults. An extra of another type makes the cast throw.
     */
    override fun onBind() {
        super.onBind()
        
        // 提取 extras
        isAddingTextSticker = (extraInfo.getExtra("is_adding_text_sticker") ?: false) as Boolean
        // 读取后未使用
        (extraInfo.getExtra("edit_from_text_batch") ?: false) as Boolean
        isAdd = (extraInfo.getExtra("is_add") ?: false) as Boolean
        tabType = (extraInfo.getExtra("tab_type") ?: TextTabPresenter.TabType.Unknown) as TextTabPresenter.TabType
        // Batch mode holds only when the "from" extra equals "entrance_text_batch" exactly.
        entranceTextBatch = (extraInfo.getExtra("from") ?: "") == "entrance_text_batch"
        textPanelModel = extraInfo.getExtra("text_panel_model") as TextPanelModel?

        // 获取选中轨道
        val trackData = editorActivityViewModel.selectTrackData.value
        // With no selection the id falls back to 0.
        val trackId = trackData?.id ?: 0L
        val track = TimelineUtils.findTextTrackById(videoEditor.project, trackId)
        // Listeners and the first binding are set up only when the selected track exists.
        // Otherwise the presenter stays inert.
        track?.sourceItem?.let { item ->
            currentSubtitle = item
            selectedSubtitleId = item.id
            // selectedSubtitleId is assigned first because onTabChanged looks the track up by it.
            initListeners()
            onTabChanged(tabType)
        }
    }

    /**
     * Detaches from back press, cancels tasks and releases the helper and TTS. Keyboard and
     * watcher cleanup stay in release().
     */
    override fun onUnbind() {
        super.onUnbind()
        backPressedListeners.remove(this)
        textSizeLayout?.visibility = View.INVISIBLE

        TaskManager.cancelAll()
        previewHelper?.setPanelListener(null)
        previewHelper?.release()
        ttsManager.release()
    }

    /**
     * Clears pending delayed posts and detaches textWatcher, so no later setText writes back. It
     * then hides the keyboard, resets the scroll preview, and dismisses the dialog only when it is
     * the subtitle dialog. saveAndClose and close action 4 both end here.
     */
    fun release() {
        handler.removeCallbacksAndMessages(null)
        inputTextView?.removeTextChangedListener(textWatcher)
        inputTextView?.let { KeyboardUtils.hide(it) }
        adjustInputPosition(false)
        if (editorDialog.dialogType == EditorDialogType.SUBTITLE) {
            editorDialog.dismiss()
        }
    }

    private fun initListeners() {
        if (!entranceTextBatch) {
            // The helper's position update is posted so it runs after the root view has been laid
            // out.
            previewHelper = SubtitlePreviewHelper(activity)
            subtitleRootView?.post {
                previewHelper?.updatePosition()
            }
            // Registers this presenter so the helper's height reports reach onPanelHeightChanged.
            previewHelper?.setPanelListener(this)
            backPressedListeners.add(this)
        }

        // 监听字幕列表面板状态
        observerManager.observe(textStickerViewModel.subtitleListPanelState,
            Observer<Boolean> { isShow ->
                if (isShow) {
                    // An open subtitle list hides the keyboard, and closing the list shows it
                    // again.
                    inputTextView?.let { KeyboardUtils.hide(it) }
                } else {
                    inputTextView?.let { KeyboardUtils.show(it) }
                }
            })

        // 监听字幕操作动作
        observerManager.observe(textStickerViewModel.getSubtitleAction(),
            Observer<SubtitleActionInfo> { data ->
                when (data?.action) {
                    // Action 4 resets the id to 0 and releases without saving.
                    4 -> {
                        // 关闭
                        selectedSubtitleId = 0L
                        release()
                    }
                    // Action 9 re-reads the asset's size and pushes it to the seek bar. The
                    // observer returns early when the track or size is missing.
                    9 -> {
                        // 更新文本大小
                        val t = TimelineUtils.findTextTrackById(videoEditor.project, data.assetId)
                        val size = t?.textSize ?: return@Observer
                        syncTextSize(size.toInt())
                    }
                }
            })

        // 监听轨道选中变化
        observerManager.observe(editorActivityViewModel.selectTrackData,
            object : TextTypeObserver() {
                // If the edited id is deselected, the state is cleared. Example: editing id 7, the
                // user selects 9. syncTextPanel runs while the id is still 7, then the id becomes
                // 9 and refreshPanels binds track 9.
                override fun onDataChange(data: SelectTrackData) {
                    val hasChanged = !data.isSelect && data.id == selectedSubtitleId
                    if (hasChanged) {
                        currentSubtitle = null
                        selectedSubtitleId = 0L
                    }
                    if (data.isSelect && selectedSubtitleId != data.id) {
                        // Must run before selectedSubtitleId changes, because syncTextPanel looks
                        // the track up by the current id.
                        syncTextPanel()
                        selectedSubtitleId = data.id
                        currentSubtitle =
                            TimelineUtils.findTextTrackById(videoEditor.project, data.id)
                        refreshPanels()
                    }
                    // Runs on every selection event, so it becomes null once the edited track is
                    // deselected.
                    lastSubtitle = currentSubtitle?.sourceItem
                }
            })

        // Panel model 事件监听（键盘显示/隐藏、tab 变化、花字等）
        textPanelModel?.run {
            // tab 选择变化 -> 键盘展开时隐藏键盘
            addDisposable(observeTextTabSelected()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Picking a tab while the keyboard is up hides the keyboard.
                    if (panelExpanded) {
                        inputTextView?.let { KeyboardUtils.hide(it) }
                    }
                }, {
                    // Errors are reported and printed. In RxJava an error ends this subscription,
                    // so later tab selections are no longer observed.
                    ErrorReporter.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci5zdWJ0aXRsZS5TdWJ0aXRsZUVkaXRvckRpYWxvZ1ByZXNlbnRlciRpbml0TGlzdGVuZXJzJDUkMg==", 240, it)
                    it.printStackTrace()
                }))

            // tab 动作监听（花字/模板/样式应用后更新 lastSubtitle）
            addDisposable(observeTabAction()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ action ->
                    if (action == TextPanelModel.TabAction.ApplyFlowerWord ||
                        action == TextPanelModel.TabAction.ApplyTemplate ||
                        action == TextPanelModel.TabAction.ApplyStyle) {
                        // Refreshes the pre-save copy after a style, template or flower word is
                        // applied, so the thumbnail comparison starts from that state.
                        val track =
                            TimelineUtils.findTextTrackById(videoEditor.project, selectedSubtitleId)
                        lastSubtitle = track?.sourceItem
                    }
                }, {
                    ErrorReporter.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci5zdWJ0aXRsZS5TdWJ0aXRsZUVkaXRvckRpYWxvZ1ByZXNlbnRlciRpbml0TGlzdGVuZXJzJDUkNA==", 252, it)
                    it.printStackTrace()
                }))
        }
    }

    /**
     * Applies the model only when the panel model, currentSubtitle and the track from
     * videoEditor.findTextTrack all exist.
     */
    private fun syncTextPanel() {
        val item = videoEditor.findTextTrack(selectedSubtitleId)
        textPanelModel?.let { panel ->
            currentSubtitle?.let { current ->
                item?.let { track ->
                    TextStyleApplier.applyTextModel(panel, current, track)
                }
            }
        }
    }

    /**
     * Saves without a TTS update and always consumes the back press.
     */
    override fun onBackPressed(): Boolean {
        saveAndClose(false)
        return true
    }

    @OnClick(R.id.subtitle_finish_btn)
    fun onConfirmClick(view: View) {
        // Repeated fast taps are ignored.
        if (ClickFilter.isFastClick(view)) return

        var text = inputTextView?.text?.toString() ?: ""
        // An empty field falls back to the hint, which bindInputText set to the track's resource
        // text or the placeholder.
        if (text.isEmpty()) {
            text = inputTextView?.hint?.toString() ?: ""
        }

        // The TTS dialog appears only when AudioUtils allows an update for this id and text.
        // Otherwise the presenter saves directly.
        if (AudioUtils.canUpdateTts(selectedSubtitleId, text, videoEditor)) {
            showTtsUpdateDialog(text)
        } else {
            saveAndClose(true)
        }
        // Runs after the save or the dialog has been started. A direct save has already called
        // release by then.
        syncTextPanel()
    }

    /**
     * Returns early when the selected track is missing. Otherwise it rebinds every view for the
     * new track.
     */
    private fun refreshPanels() {
        val track = TimelineUtils.findTextTrackById(videoEditor.project, selectedSubtitleId) ?: return
        checkSubtitleType(track)
        adjustInputPosition(true)
        bindSubtitleView(track)
        bindApplyAll(track)
        bindInputText(track)
    }

    private fun bindSubtitleView(track: TextTrackItem) {
        if (videoEditor.project.subtitleStickers.size >= 2) {
            textStickerViewModel.setCurrentEditSubtitleId(track.id)
            subtitleListEntry?.visibility = View.VISIBLE
        }

        val size = track.textSize
        // The progress is set before the listener below is replaced.
        textSizeSeekBar?.setProgress(size)
        textSizeProgress?.text = size.toString()

        // Every progress change, whatever its source, calls setTextSize with apply-all enabled.
        textSizeSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                setTextSize(progress, true)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        // A touch start stores the current progress without applying it to all tracks.
        textSizeSeekBar?.setListener(object : SeekBarTouchListener {
            override fun onStartTracking() {
                setTextSize(textSizeSeekBar!!.getProgress(), false)
            }

            override fun onStopTracking() {}
        })
        
        // 播放头不在该字幕时间范围内时，跳转到字幕起点
        val vp = videoPlayer
        if (vp != null) {
            val t = vp.getClampedPlaybackTime()
            val timeRange = AssetTimeRangeUtils.computeTimeRange(track, videoEditor.project)
            val start = timeRange.start
            val duration = timeRange.duration
            // Example: start 2.0, duration 3.0 and playhead 5.5 is outside [2.0, 5.0], so the
            // player seeks to 2.05. A playhead of 3.0 is left alone.
            if (t < start || t > duration + start) {
                videoPlayer?.seekTo(start + 0.05, PlayerAction.SEEKTO)
            }
        }
        
    }

    private fun checkSubtitleType(track: TextTrackItem) {
        track.stickerType == "sticker_type_subtitle"
    }

    /**
     * Null tracks are skipped.
     */
    private fun commitSubtitle(track: TextTrackItem?) {
        if (track != null) {
            TextTrackOps.updateTrack(videoEditor, track)
        }
    }

    private fun syncTextSize(size: Int) {
        val seekBar = textSizeSeekBar
        // Updates only a visible bar whose progress differs. The label changes together with the
        // progress.
        if (seekBar != null && seekBar.visibility == View.VISIBLE && seekBar.progress != size) {
            seekBar.progress = size
            textSizeProgress?.text = size.toString()
        }
    }

    /**
     * Picks the icon from track.isApplyAll and the label from whether the track is manual or
     * generated.
     */
    private fun bindApplyAll(track: TextTrackItem) {
        val iconChecked = activity.resources.getDrawable(R.drawable.icon_text_apply_all_check)
        val iconUnchecked = activity.resources.getDrawable(R.drawable.icon_text_apply_all_uncheck)
        val icon = if (track.isApplyAll) iconChecked else iconUnchecked

        applyAllLayout.visibility =
            if (TextConversionApplier.canApplyAll(track)) View.VISIBLE else View.GONE
        applyAllText.setText(if (track.sourceType == SourceType.Manual.value) R.string.apply_to_manual_text else R.string.text_style_checkbox_apply_to_generated)
        applyAllText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)

        // A click fetches the current track by id, flips isApplyAll and applies the flag to every
        // track of the same source type. It then swaps the icon and shows a toast only when the
        // flag is turned on.
        applyAllLayout.setOnClickListener {
            val t = TimelineUtils.findTextTrackById(videoEditor.project, track.id) ?: return@setOnClickListener
            t.isApplyAll = !t.isApplyAll

            // 同步应用到所有匹配轨道
            TextConversionApplier.applyToAll(videoEditor, t.sourceType, t.isApplyAll)

            val resultIcon = if (t.isApplyAll) iconChecked else iconUnchecked
            applyAllText.setCompoundDrawablesWithIntrinsicBounds(resultIcon, null, null, null)

            if (t.isApplyAll) {
                // The toast choice uses the sourceType of the track captured at bind time.
                if (track.sourceType == SourceType.Manual.value) {
                    ToastUtils.showToast(R.string.tips_will_apply_to_all_manual_text)
                } else {
                    ToastUtils.showToast(R.string.tips_will_apply_to_generated_text)
                }
            }
        }
    }

    /**
     * Removing the watcher before adding it keeps a single registration across rebinds. Because
     * the watcher is attached before setText, that setText also commits the text.
     */
    private fun bindInputText(track: TextTrackItem) {
        inputTextView?.removeTextChangedListener(textWatcher)
        inputTextView?.addTextChangedListener(textWatcher)

        // The hint is the resource text when it is non-empty, otherwise the placeholder string.
        inputTextView?.hint = if (track.textResource.text?.isNotEmpty() == true) {
            track.textResource.text
        } else {
            context?.getString(R.string.please_input_subtitle)
        }

        var text = track.textModel?.text ?: ""
        val defaultText = inputTextView?.resources?.getString(R.string.please_input_subtitle) ?: ""
        // A new sticker still holding its default placeholder starts empty, so the hint shows
        // instead.
        if (isAddingTextSticker && text == defaultText && track.isDefaultText) {
            text = ""
        }

        // The placeholder string itself is never put into the field.
        if (text != context?.getString(R.string.please_input_subtitle)) {
            inputTextView?.setText(text)
            inputTextView?.setSelection(text.length)
        }
    }

    /**
     * The Unknown tab opens the keyboard, and any other tab only repositions the input. Both then
     * bind all views and fade in the size bar after 250 ms.
     */
    private fun onTabChanged(tab: TextTabPresenter.TabType) {
        val track = TimelineUtils.findTextTrackById(videoEditor.project, selectedSubtitleId) ?: return
        checkSubtitleType(track)

        if (tab == TextTabPresenter.TabType.Unknown) {
            // 显示键盘
            inputTextView?.let { KeyboardUtils.show(it) }
        } else {
            // 其他tab，调整输入框位置
            adjustInputPosition(true)
        }

        bindSubtitleView(track)
        bindApplyAll(track)
        bindInputText(track)

        // 延迟显示文本大小调节栏
        textSizeLayout?.let { it.postDelayed(FadeInRunnable(it), 250) }
    }

    private fun saveAndClose(isShouldUpdateTts: Boolean) {
        val track = TimelineUtils.findTextTrackById(videoEditor.project, selectedSubtitleId)
        if (track != null) {
            // 应用文本变更
            track.textModel?.text = inputTextView?.text?.toString() ?: ""

            // 更新轨道到 Project
            TextTrackOps.saveTrack(videoEditor, track, isShouldUpdateTts)

            // 更新缩略图
            if (AbTestConfig.isSubtitleEnabled) {
                // Thumbnails are regenerated only when the config flag is on and a pre-save copy
                // exists.
                lastSubtitle?.let {
                    TextThumbnailManager.regenerateOnStyleChange(it, track)
                    TextThumbnailManager.refreshThumbnails()
                }
            }

            // 同步字幕样式
            syncStickerData(track.id)

            // After an add, the track is reselected as a subtitle or text sticker, depending on
            // isSubtitle.
            if (isAdd) {
                editorActivityViewModel.setSelectTrackData(
                    track.id,
                    if (track.isSubtitle) TrackType.STICKER_SUBTITLE else TrackType.STICKER_TEXT
                )
                editorActivityViewModel.pushStep(
                    context!!.getString(
                        R.string.back_step_twotips,
                        getString(R.string.all_subtitle),
                        getString(R.string.editor_add)
                    )
                )
            } else {
                editorActivityViewModel.pushStep(
                    context!!.getString(
                        R.string.back_step_tips,
                        getString(R.string.subtitle_update)
                    )
                )
            }
        }

        // Runs even when the track is missing, so the dialog always closes.
        release()
    }

    /**
     * The scale comes from the first keyframe and defaults to 50. Only a scale above 50 schedules
     * the Y report 500 ms later: 80 posts it, 50 does nothing.
     */
    private fun adjustInputPosition(isShow: Boolean) {
        if (isShow) {
            var transformScale = 50.0
            if (selectedSubtitleId != 0L) {
                val track = TimelineUtils.findTextTrackById(
                    videoEditor.project, selectedSubtitleId
                )
                transformScale = (track?.keyFrames?.get(0)?.transform?.scale ?: 50.0)
            }
            if (transformScale > 50) {
                // The array is filled only when the delayed runnable runs.
                val location = IntArray(2)
                handler.postDelayed(Runnable {
                    inputLayout?.getLocationOnScreen(location)
                    textStickerViewModel.setInputLocationY(location[1])
                }, 500)
            }
        } else {
            // Hiding resets the scroll preview to ScrollerData(0, true).
            textStickerViewModel.setScrollPreview(ScrollerData(0, true))
        }
    }

    override fun onPanelHeightChanged(height: Int, offset: Int) {
        val action = editorActivityViewModel.action.value
        // Ignored unless the editor action value is 5.
        if (action == null || action != 5) {
            return
        }
        val minHeight = activity.resources.getDimension(R.dimen.subtitle_panel_container_default_height).toInt()
        // Example: height 800 sets the container to 800, marks the panel expanded and keeps 800. A
        // later height of 0 collapses it and reports KeyBoardInfo(false, 800).
        if (height > 0) {
            panelExpanded = true
            panelContainer?.layoutParams?.height = height
            panelContainer?.requestLayout()
            adjustInputPosition(true)
            panelHeight = height
        } else {
            // 如果 tab 为 Unknown，切换到样式 tab
            textPanelModel?.let {
                // Checked before panelExpanded is cleared, so the switch to the Style tab happens
                // only when an expanded keyboard closes on the Unknown tab.
                if (it.selectedTab == TextTabPresenter.TabType.Unknown && panelExpanded) {
                    it.selectTab(TextTabPresenter.TabType.Style)
                }
            }
            if (panelExpanded) panelExpanded = false
            val currentHeight = panelContainer?.layoutParams?.height ?: 0
            // The container never stays below the default height dimension.
            if (currentHeight < minHeight) {
                panelContainer?.layoutParams?.height = minHeight
                panelContainer?.requestLayout()
            }
        }
        // 通知键盘状态
        textPanelModel?.postKeyBoardShow(TextPanelModel.KeyBoardInfo(panelExpanded, panelHeight))
    }

    /**
     * 同步字幕样式
     */
    private fun syncStickerData(id: Long) {
        // Only tracks of type "sticker_type_subtitle" are restyled.
        val siActivity = TimelineUtils.findTextTrackById(videoEditor.project, id) ?: return
        if (siActivity.stickerType != "sticker_type_subtitle") return

        val app = VideoEditorApplication.getInstance().singleInstanceManager
        val typefaceManager = app.typefaceManager

        // A subtitle with no text model has no style to keep. first() on the next lines throws if
        // it has no keyframes.
        val tm = siActivity.textModel ?: return
        val fontPath = typefaceManager.getFontName(tm.fontId) ?: ""
        // A missing transform falls back to font size 100.0, which is then scaled using the text
        // model's duration.
        val fontSize = siActivity.keyFrames.first().transform?.fontSize ?: 100.0
        val scaledFontSize = TextSizeCalculator.computeScaled(tm.duration, fontSize)
        val bubbleId = siActivity.bubbleResource?.text ?: ""
        val effectId = siActivity.colorResource?.text ?: ""
        val animationId = siActivity.colorResource?.text ?: ""

        // Pushes the font, scaled size and resource ids back onto the track.
        TextStyleApplier.applyTextStyle(
            fontPath, scaledFontSize, siActivity, bubbleId, effectId, animationId
        )
    }

    /**
     * Hides the keyboard and builds a three-button dialog. Cancel and "not update" both save with
     * the TTS flag true, while confirm composes new audio first.
     */
    private fun showTtsUpdateDialog(inputText: String) {
        inputTextView?.let { KeyboardUtils.hide(it) }
        val confirmDialogFragment = ConfirmDialogFragment()
        confirmDialogFragment.setTitle(context?.getString(R.string.tts_audio_update_title))
        confirmDialogFragment.setCancelButton(context?.getString(R.string.all_cancel), { _, _ ->
            saveAndClose(true)
        })
        confirmDialogFragment.setConfirmButton(context?.getString(R.string.tts_audio_update), { _, _ ->
            val t = AudioUtils.findTtsAudio(selectedSubtitleId, videoEditor.project)
            // Without an existing TTS audio for the id, confirm just saves.
            if (t == null) {
                saveAndClose(true)
            } else {
                // The loading dialog's cancel action stops the composition.
                LoadingDialog.show(activity, R.string.tts_audio_composing) {
                    ttsManager.cancel()
                }
                val ttsInfo = t.ttsInfo
                // A speaker or language id that is missing or not an integer becomes 0.
                val composeObservable = AudioUtils.composeTts(
                    ttsManager, inputText, ttsInfo?.speakerId?.toIntOrNull() ?: 0, ttsInfo?.langType?.toIntOrNull() ?: 0, t, videoEditor
                )
                // Composition is subscribed on Schedulers.io(), and results come back on AndroidSchedulers.mainThread().
                addDisposable(composeObservable.subscribeOn(Schedulers.io()).observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribe({ onTtsUpdated() }, { e ->
                    ErrorReporter.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci5zdWJ0aXRsZS5TdWJ0aXRsZUVkaXRvckRpYWxvZ1ByZXNlbnRlciR1cGRhdGVUVFNBdWRpbyQzJG9uUG9zaXRpdmVCdG5DbGljayQz", 538, e)
                    // Failure is reported, then handled by onComposeFailed.
                    onComposeFailed()
                }))
            }
        })
        confirmDialogFragment.setNotUpdateButton(context?.getString(R.string.tts_audio_not_update), { _, _ ->
            saveAndClose(true)
        })
        confirmDialogFragment.show(activity.fragmentManager, "modify_tts_confirm_tag")
    }

    /**
     * Dismisses the loader, shows a toast and saves with the TTS flag true.
     */
    private fun onTtsUpdated() {
        LoadingDialog.dismiss(activity)
        ToastUtils.showToast(activity, context?.getString(R.string.tts_audio_updated))
        saveAndClose(true)
    }

    /**
     * Saves with the TTS flag false after a failed composition.
     */
    private fun onComposeFailed() {
        LoadingDialog.dismiss(activity)
        ToastUtils.showToast(activity, context?.getString(R.string.tts_audio_compose_failed))
        saveAndClose(false)
    }

    /**
     * Example: progress 3 shows "3" but stores 0.5, while 42 stores 4.2. The apply-all flag passes
     * through to updateTrack.
     */
    private fun setTextSize(progress: Int, autoApplyAll: Boolean) {
        val progressValue = if (progress < 5) 5 else progress

        textSizeProgress?.text = "$progress"
        val track = TimelineUtils.findTextTrackById(videoEditor.project, selectedSubtitleId) ?: return
        track.sourceItem?.let { item ->
            item.textModel?.textSize = progressValue / 10.0
            TextTrackOps.updateTrack(videoEditor, item, autoApplyAll)
        }
    }

    /**
     * Starts at alpha 0 before becoming visible, then animates to fully opaque.
     */
    private class FadeInRunnable(private val view: View) : Runnable {
        override fun run() {
            view.alpha = 0f
            view.animate().alpha(1f)
            view.visibility = View.VISIBLE
        }
    }

    companion object
}
