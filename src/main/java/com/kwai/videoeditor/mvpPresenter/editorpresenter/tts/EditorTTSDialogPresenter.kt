/*
 * Runs a text-to-speech dialog inside the video editor. The user types text in an input panel,
 * confirms it to reach a generate panel with a speaker picker, then starts synthesis.
 * TTSManager.compose returns an audio file path, and addAudioAndSubtitle turns that path into a
 * subtitle and an audio asset, aligns them and adds them to videoEditor. onComposeSuccess then
 * records an undo step and closes the dialogs. Whether subtitleSticker was passed in decides which
 * preference key is used, where the audio starts and which track gets selected. The lateinit
 * collaborators must be assigned before onViewCreated, because initViews and registerListeners
 * read them.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.tts

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.Switch
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.kwai.videoeditor.PlayerAction
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.mvpModel.manager.tts.TTSManager
import com.kwai.videoeditor.proto.kn.TTSInfo
import com.kwai.videoeditor.ui.adapter.stickeradapter.TtsAdapterListBean
import com.kwai.videoeditor.utils.getTimeRange
import com.kwai.videoeditor.widget.customView.customeditorview.ClearableEditText
import com.kwai.videoeditor.widget.customView.viewpager.CommonPickPanel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import kotlin.Pair

import unnamed.AppContext
import unnamed.AudioAsset
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.DeviceIdProvider
import unnamed.EditorDialog
import unnamed.ErrorReporter
import unnamed.ExtraInfo
import unnamed.GuideHelper
import unnamed.InputEmptyChecker
import unnamed.KeyboardHeightListener
import unnamed.KeyboardUtils
import unnamed.LoadingDialog
import unnamed.Logger2
import unnamed.NetworkUtils
import unnamed.Analytics
import unnamed.EffectGroup
import unnamed.EffectItem
import unnamed.PickItemType
import unnamed.PreferenceStore
import unnamed.ProgressDialog
import unnamed.AudioUtils
import unnamed.TextTrackItem
import unnamed.ToastUtils
import unnamed.TrackAssetUtil
import unnamed.TtsSpeakerHelper

class EditorTTSDialogPresenter : BasePresenter(), BackPressListener, InputEmptyChecker,
    KeyboardHeightListener {

    companion object {
        /**
         * Lives in the companion, so it outlives each dialog instance. onRelease saves the current
         * input here, and initViews restores it when no "text" extra is given, so a reopened
         * dialog shows the previous draft.
         */
        var lastInputText: String = ""
    }

    lateinit var editorDialog: EditorDialog
    lateinit var mBackPressListeners: ArrayList<BackPressListener>
    private val ttsManager = TTSManager()
    @BindView(R.id.buanv)
    lateinit var ttsRootView: View
    @BindView(R.id.buao)
    lateinit var generatePanel: View
    @BindView(R.id.bunl)
    lateinit var ttsBottomLayout: View
    @BindView(R.id.buap)
    lateinit var ttsText: TextView
    @BindView(R.id.tv_switch)
    lateinit var tvSwitch: TextView
    @BindView(R.id.buaq)
    lateinit var ttsSwitch: Switch
    @BindView(R.id.bunm)
    lateinit var ttsSwitcherLayout: View
    @BindView(R.id.buam)
    lateinit var inputPanel: View
    @BindView(R.id.buan)
    lateinit var inputTextView: ClearableEditText
    @BindView(R.id.bunj)
    lateinit var keyboardContainer: View
    @BindView(R.id.bunk)
    lateinit var speakersRecyclerView: CommonPickPanel<EffectItem, EffectGroup, PickItemType>
    lateinit var videoPlayer: VideoPlayer
    lateinit var extraInfo: ExtraInfo
    lateinit var videoEditor: VideoEditor
    lateinit var editorActivityViewModel: EditorActivityViewModel

    /**
     * Stays null until initSpeakerPanel runs, which happens either in initViews when text is
     * preset or on the first non-empty complete click.
     */
    private var speakerPanelPresenter: TtsSpeakerHelper? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Non-null means an existing subtitle or text sticker is being voiced. It picks the preference
     * key, the alignment start time and the selected track type.
     */
    private var subtitleSticker: TextTrackItem? = null
    /**
     * Set from the speaker panel callback. If it is still null at synthesis time, synthesizeSpeech
     * falls back to asking the panel directly.
     */
    private var selectedSpeaker: TtsAdapterListBean? = null
    /**
     * Timestamp of the last complete-button tap, used by the 500 ms debounce in
     * clickCompleteButton.
     */
    private var lastClickTime: Long = 0
    private val settings = PreferenceStore(AppContext.getContext())

    override fun onViewCreated() {
        super.onViewCreated()
        initViews()
        registerListeners()
    }

    override fun onRelease() {
        super.onRelease()
        mBackPressListeners.remove(this)
        KeyboardUtils.hideKeyboard(inputTextView)
        // The draft is saved before release, so whatever is in the input box at this point becomes
        // the next dialog's starting text.
        lastInputText = inputTextView.text.toString()
        ttsManager.release()
        speakerPanelPresenter?.release()
    }

    private fun registerListeners() {
        mBackPressListeners.add(this)
        editorDialog.shouldDismissOnMaskerClickListener = this
    }

    private fun initViews() {
        videoPlayer.pause()
        val ttsText = extraInfo.getExtra("text") as String?
        subtitleSticker = extraInfo.getExtra("subtitleStickerAsset") as TextTrackItem?
        progressDialog = ProgressDialog(getActivity())
        // start is posted to the root view, so it runs on a later main-thread pass instead of
        // during initViews. The progress dialog also reports keyboard height back through
        // setKeyboardHeight.
        ttsRootView.post { progressDialog?.start() }
        progressDialog?.setKeyboardHeightListener(this)
        // With no preset text, the dialog opens in input mode with the saved draft or a hint and
        // shows the keyboard. With preset text, it skips straight to the generate panel with both
        // bottom bars fixed at 50dp.
        if (TextUtils.isEmpty(ttsText)) {
            if (TextUtils.isEmpty(lastInputText)) {
                inputTextView.hint = getActivity().getString(R.string.tts_please_input_text_for_speech)
            } else {
                inputTextView.setText(lastInputText)
            }
            KeyboardUtils.showKeyboard(inputTextView)
        } else {
            generatePanel.visibility = View.VISIBLE
            inputPanel.visibility = View.GONE
            this.ttsText.visibility = View.GONE
            this.ttsText.text = ttsText
            ttsBottomLayout.layoutParams?.height = DeviceIdProvider.dp2px(50F)
            ttsSwitcherLayout.layoutParams?.height = DeviceIdProvider.dp2px(50F)
            ttsBottomLayout.requestLayout()
            ttsSwitcherLayout.requestLayout()
            initSpeakerPanel()
        }

        // Each toggle is written to one of two keys depending on whether a sticker is present.
        // Both keys default to true when read.
        ttsSwitch.setOnCheckedChangeListener { _, b ->
            if (hasSubtitleSticker()) {
                settings.putBoolean("tts_display_range_sync", b)
            } else {
                settings.putBoolean("tts_subtitle_switch", b)
            }
        }
        if (hasSubtitleSticker()) {
            tvSwitch.text = getActivity().getString(R.string.tts_auto_adjust_length_of_text)
        }
        // The listener is already attached at this point, so if the checked state changes here it
        // writes the same stored value back.
        this.ttsSwitch.isChecked =
            settings.getBoolean(if (hasSubtitleSticker()) "tts_display_range_sync" else "tts_subtitle_switch",
                true)
    }

    private fun initSpeakerPanel() {
        val presenter =
            TtsSpeakerHelper(speakersRecyclerView, getActivity(), object : TtsSpeakerHelper.SpeakerSelectListener {
                override fun onSpeakerSelected(selectedSpeaker: TtsAdapterListBean) {
                    this@EditorTTSDialogPresenter.selectedSpeaker = selectedSpeaker
                }
            })
        speakerPanelPresenter = presenter
    }

    private fun hasSubtitleSticker() = this.subtitleSticker != null

    /**
     * Shared exit path for cancel, back press, empty-input completion and successful composition.
     */
    private fun dismissDialogs() {
        progressDialog?.close()
        editorDialog.dismiss()
        speakerPanelPresenter?.release()
    }

    private fun showComposeFailure() {
        LoadingDialog.LoadingDialogManager.dismiss(getActivity())
        ToastUtils.showToast(getActivity(), getContext()?.getString(R.string.tts_audio_compose_failed))
    }

    private fun showNetworkError() {
        LoadingDialog.LoadingDialogManager.dismiss(getActivity())
        ToastUtils.showToast(getActivity(), getContext()?.getString(R.string.network_unavailable))
    }

    @OnClick(R.id.bung)
    fun clickCancelButton() {
        dismissDialogs()
    }

    @OnClick(R.id.bumv)
    fun clickCompleteButton() {
        // A tap within 500 ms of the previous one is ignored but still moves the timestamp. For
        // example, taps at 0, 300 and 700 ms: only the first passes, because 700 − 300 = 400 <
        // 500.
        val now = System.currentTimeMillis()
        if (now - lastClickTime < 500) {
            lastClickTime = now
            return
        }
        lastClickTime = now
        GuideHelper.reportInputComplete()
        KeyboardUtils.hideKeyboard(inputTextView)
        if (!TextUtils.isEmpty(inputTextView.text)) {
            inputPanel.visibility = View.GONE
            // edit_pannel_zero is logged when the keyboard container has zero height, or when it
            // is non-zero but the input panel measured zero.
            if (keyboardContainer.height != 0) { // 面板高度为0时上报异常
                if (inputPanel.height == 0) {
                    Analytics.logEvent("edit_pannel_zero")
                }
            } else {
                Analytics.logEvent("edit_pannel_zero")
            }
            // The generate panel is the input panel's height plus however much the keyboard area
            // falls short of 300dp. For example, a 200dp keyboard area adds 100dp, and a 350dp
            // area adds nothing. inputPanel.height still holds its last laid-out size here,
            // because GONE takes effect on the next layout.
            val marginHeight = if (keyboardContainer.height < DeviceIdProvider.dp2px(300F)) {
                DeviceIdProvider.dp2px(300F) - keyboardContainer.height
            } else {
                0
            }
            generatePanel.layoutParams?.height = inputPanel.height + marginHeight
            generatePanel.visibility = View.VISIBLE
            generatePanel.requestLayout()
            ttsText.text = inputTextView.text
            if (speakerPanelPresenter == null) {
                initSpeakerPanel()
            }
        } else {
            // Confirming empty text closes the dialog instead of moving to the generate panel.
            dismissDialogs()
        }
    }

    @OnClick(R.id.bust)
    fun clickStartComposeButton() {
        // Cancelling the loading dialog cancels the pending compose in ttsManager.
        LoadingDialog.LoadingDialogManager.show(getActivity(), R.string.tts_audio_composing, object : LoadingDialog.CancelListener {
            override fun onCancel() {
                ttsManager.cancel()
            }
        })
        ttsText.text?.let {
            synthesizeSpeech(it.toString())
        }
    }

    @OnClick(R.id.bun8)
    fun clickTTSText() {
        // Returns to editing with the current text and places the cursor at its end.
        inputTextView.setText(ttsText.text)
        inputTextView.setSelection(ttsText.text?.length ?: 0)
        KeyboardUtils.showKeyboard(inputTextView)
        inputPanel.visibility = View.VISIBLE
        generatePanel.visibility = View.GONE
    }

    @SuppressLint("CheckResult")
    private fun synthesizeSpeech(text: String) {
        // If both the callback value and the panel lookup are null, composition fails early.
        // showComposeFailure also dismisses the loading dialog that clickStartComposeButton
        // opened.
        if (selectedSpeaker == null) {
            selectedSpeaker = speakerPanelPresenter?.findSelectedSpeaker()
        }
        if (selectedSpeaker == null) {
            showComposeFailure()
            return
        }
        val businessId = selectedSpeaker?.speakId ?: 5
        val languageId = selectedSpeaker?.langType ?: 0
        // The network check comes before stopping the panel's playback, so an offline attempt
        // leaves playback untouched.
        if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
            showNetworkError()
            return
        }
        speakerPanelPresenter?.stopPlayback()
        // The result is handled on the main thread. An empty path counts as a failure, and the
        // compose-success report passes "3" when a sticker is present and "1" otherwise.
        ttsManager.compose(text, businessId, languageId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ path: String ->
                if (TextUtils.isEmpty(path)) {
                    showComposeFailure()
                    return@subscribe
                }
                GuideHelper.reportComposeSuccess(ttsManager.providerName, businessId.toString(), languageId.toString(), if (hasSubtitleSticker()) "3" else "1")
                addAudioAndSubtitle(path, text, businessId, languageId)
            }, { error: Throwable ->
                ErrorReporter.SchedulerFactory.reportError("", 291, error)
                showComposeFailure()
                Logger2.error("EditorTTSDialogPresenter", "failed to compose speech, " + error.message)
                GuideHelper.reportError("EditorTTSDialogPresenter", "failed to compose speech, " + error.message)
            })
    }

    private fun addAudioAndSubtitle(path: String, text: String, businessId: Int, languageId : Int) {
        // zip emits only once both the subtitle and the audio asset are created. The combiner
        // aligns them from the sticker's start time when a sticker is present, otherwise from the
        // current clamped playback time, then tags the audio with a TTSInfo built from the
        // speaker, language and text. The subscription is made on the io scheduler, and results
        // are delivered on the main thread.
        addDisposable(Observable.zip(AudioUtils.createSubtitle(text, videoEditor.videoProject, subtitleSticker),
            AudioUtils.createAudioAsset(path), BiFunction<TextTrackItem, AudioAsset, Pair<TextTrackItem, AudioAsset>> { subtitle: TextTrackItem, audioAsset: AudioAsset ->
                if (hasSubtitleSticker()) {
                    subtitleSticker?.let {
                        val timeRange = TrackAssetUtil.getTimeRange(it, videoEditor.videoProject)
                        AudioUtils.alignAudioAndSubtitle(audioAsset, subtitle, videoEditor,
                            timeRange.startTime, isDisplayRangeSyncOn())
                    }
                } else {
                    AudioUtils.alignAudioAndSubtitle(audioAsset, subtitle, videoEditor, videoPlayer.clampedPlaybackTime, isDisplayRangeSyncOn())
                }
                // 将 TTSInfo 注入相应 AudioAsset
                val ttsInfo = TTSInfo()
                ttsInfo.speakerId = businessId.toString()
                ttsInfo.langType = languageId.toString()
                ttsInfo.text = text
                audioAsset.ttsInfo = ttsInfo
                audioAsset.displayName = text

                Pair(subtitle, audioAsset)
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                // In the sticker case the pair is added with the subtitle flag false, then the two
                // tracks are cross-linked through bindTrackId. The subtitle is selected only for
                // the two listed sticker types; any other type selects nothing.
                if (hasSubtitleSticker()) {
                    videoEditor.addTtsAudioAndSubtitle(it.second, it.first, false)
                    it.second.bindTrackId = it.first.id
                    it.first.bindTrackId = it.second.id
                    subtitleSticker?.let { subtitle ->
                        when (subtitle.stickerType) {
                            "sticker_type_subtitle" -> {
                                editorActivityViewModel.setSelectTrackData(it.first.id, TrackType.STICKER_SUBTITLE)
                            }
                            "sticker_type_text" -> {
                                editorActivityViewModel.setSelectTrackData(it.first.id, TrackType.STICKER_TEXT)
                            }
                        }
                    }
                } else {
                    // Without a sticker, the subtitle flag comes from the user's switch and the
                    // new audio track becomes the selection.
                    videoEditor.addTtsAudioAndSubtitle(it.second, it.first, isSubtitleSwitchOn())
                    editorActivityViewModel.setSelectTrackData(it.second.id, TrackType.AUDIO_TTS)
                }
                onComposeSuccess()
            }, {
                ErrorReporter.SchedulerFactory.reportError("", 341, it)
                showComposeFailure()
                Logger2.error("EditorTTSDialogPresenter", "failed to addAudioAndStickerSubtitle, " + it.message)
                GuideHelper.reportError("EditorTTSDialogPresenter", "failed to addAudioAndStickerSubtitle, " + it.message)
            }))
    }

    private fun onComposeSuccess() {
        // Clearing the input means onRelease stores an empty draft, so the next dialog opens with
        // the hint.
        inputTextView.setText("")
        ToastUtils.showToast(getActivity(), getContext()?.getString(R.string.tts_audio_compose_success))
        val backStepText = getActivity().getString(R.string.back_step_tips,
            getActivity().getString(R.string.flutter_text_sound_change_tab))
        // The undo step is pushed only after the tracks have been added in the subscriber, so one
        // step covers both the audio and the subtitle.
        editorActivityViewModel.pushStep(backStepText)
        videoPlayer.seekTo(videoPlayer.clampedPlaybackTime + 0.05, PlayerAction.SEEKTO)
        LoadingDialog.LoadingDialogManager.dismiss(getActivity())
        dismissDialogs()
    }

    /**
     * registerListeners hands this object to editorDialog as its mask-click check, so this result
     * is what the dialog consults when the mask is clicked.
     */
    override fun isInputEmpty(): Boolean {
        return TextUtils.isEmpty(inputTextView.text)
    }

    /**
     * Always consumes the back press and closes the dialogs.
     */
    override fun onBackPressed(): Boolean {
        dismissDialogs()
        return true
    }

    override fun setKeyboardHeight(height: Int, keyboardHeightType: Int) {
        // Resizes the spacer to the height reported by progressDialog. clickCompleteButton later
        // reads this height to size the generate panel.
        keyboardContainer.layoutParams?.height = height
        keyboardContainer.requestLayout()
    }

    private fun isSubtitleSwitchOn(): Boolean {
        // Only reached in the non-sticker branch of addAudioAndSubtitle, because the sticker
        // branch passes false directly.
        return if (hasSubtitleSticker()) true else settings.getBoolean("tts_subtitle_switch", true)
    }

    private fun isDisplayRangeSyncOn(): Boolean {
        // Without a sticker this is always true. With a sticker it follows the stored toggle.
        return if (hasSubtitleSticker()) settings.getBoolean("tts_display_range_sync", true) else true
    }
}
