/*
 * Runs batch text-to-speech over the subtitle stickers in the editor. Each emission of the
 * subtitle list replaces the stored subtitles and rebuilds the speaker picker. The compose button
 * checks the network and the speaker, then opens a cancellable loading dialog. It then sends the
 * subtitles to TTSManager one at a time, in list order. Each returned audio path goes through
 * AudioReadyCallback into buildComposeObservable, which pairs the path with its subtitle as an
 * audio asset for AudioFadeHelper. When the chain completes, a success toast is shown, the player
 * seeks, the main panel returns and the sticker named in extraInfo is selected again.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle

import android.text.TextUtils
import android.view.View
import android.widget.Switch
import butterknife.BindView
import butterknife.OnClick
import com.kwai.videoeditor.PlayerAction
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.TextStickerViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.mvpModel.manager.tts.TTSManager
import com.kwai.videoeditor.proto.kn.TTSInfo
import com.kwai.videoeditor.ui.adapter.stickeradapter.TtsAdapterListBean
import com.kwai.videoeditor.utils.computeFadeInfo
import com.kwai.videoeditor.widget.customView.viewpager.CommonPickPanel
import java.util.concurrent.TimeUnit
import unnamed.AndroidSchedulers
import unnamed.AppContext
import unnamed.AudioAsset
import unnamed.AudioFadeHelper
import unnamed.AudioUtils
import unnamed.BasePresenter
import unnamed.EffectGroup
import unnamed.EffectItem
import unnamed.ErrorReporter
import unnamed.ExtraInfo
import unnamed.FadeCalculator
import unnamed.LoadingDialog
import unnamed.NetworkUtils
import unnamed.Observable
import unnamed.ObservableEmitter
import unnamed.PickItemType
import unnamed.PreferenceStore
import unnamed.TextTrackItem
import unnamed.TimelineUtils
import unnamed.ToastUtils
import unnamed.TtsSpeakerHelper

class TextBatchTTsPresenter : BasePresenter() {

    lateinit var extraInfo: ExtraInfo
    lateinit var editorActivityViewModel: EditorActivityViewModel
    lateinit var videoEditor: VideoEditor
    lateinit var videoPlayer: VideoPlayer

    lateinit var textStickerViewModel: TextStickerViewModel

    /**
     * A single manager serves every request in a batch: the loading dialog's cancel calls cancel()
     * on it, and onUnbind releases it.
     */
    private val ttsManager = TTSManager()
    private val settingsStore = PreferenceStore(AppContext.getContext())
    /**
     * Set whenever the picker reports a choice; if it is still null at compose time, it is filled
     * from the panel's current selection and then kept for later batches.
     */
    private var selectedSpeaker: TtsAdapterListBean? = null
    /**
     * Replaced wholesale on each subtitle-list emission; composeSubtitleAt reads it by index, so
     * its order is the order of synthesis.
     */
    private val subtitleAssets = mutableListOf<TextTrackItem>()

    @BindView(R.id.a3p)
    lateinit var speakersRecyclerView: CommonPickPanel<EffectItem, EffectGroup, PickItemType>

    @BindView(R.id.a3o)
    lateinit var ttsSwitch: Switch

    /**
     * Null until the first subtitle list arrives, which is why every call on it is null-safe.
     */
    private var speakerPanel: TtsSpeakerHelper? = null

    override fun onBind() {
        super.onBind()
        videoPlayer.pause()

        // Every new list resets subtitleAssets and creates a new speaker panel, so the picker is
        // rebuilt rather than updated.
        addDisposable(textStickerViewModel.getSubtitleStickerAssetList().subscribe({
            subtitleAssets.clear()
            subtitleAssets.addAll(it)
            openSpeakerPanel()
        }, {
            ErrorReporter.report("", 87, it)
            it.printStackTrace()
        }))

        // A true value from the pause signal stops any speaker preview that is playing.
        addDisposable(textStickerViewModel.getPausePanel().subscribe({
            if (it) {
                speakerPanel?.stopPlayback()
            }
        }, {
            ErrorReporter.report("", 93, it)
            it.printStackTrace()
        }))

        // Only stores the preference. isRangeSyncEnabled reads it again for each finished audio,
        // so toggling the switch during a batch changes the items composed after the toggle.
        ttsSwitch.setOnCheckedChangeListener { _, checked ->
            settingsStore.putBoolean(KSP_KEY_TTS_DISPLAY_RANGE_SYNC, checked)
        }
    }

    override fun onUnbind() {
        super.onUnbind()
        ttsManager.release()
        speakerPanel?.release()
    }

    @OnClick(R.id.a3n)
    fun back(view: View) {
        showMainPanel()
    }

    @OnClick(R.id.a3q)
    fun clickStartComposeButton() {
        // Both early returns happen before the loading dialog is shown and before any request is
        // made.
        if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
            showNetworkError()
            return
        }
        // Falls back to the speaker the panel shows as selected when the user has not tapped one.
        if (selectedSpeaker == null) {
            selectedSpeaker = speakerPanel?.findSelectedSpeaker()
        }
        if (selectedSpeaker == null) {
            showComposeFailure()
            return
        }
        LoadingDialog.show(activity, R.string.tts_audio_composing, object : LoadingDialog.CancelListener {
            override fun onCancel() {
                ttsManager.cancel()
            }
        })
        speakerPanel?.stopPlayback()
        // The speaker id and language are captured once, so the whole batch uses one voice even if
        // the selection changes midway.
        val speakId = selectedSpeaker?.speakId ?: 5
        val langType = selectedSpeaker?.langType ?: 0
        // Each audio file starts its own subscription, separate from the sequential chain. The
        // chain's success can therefore fire before every asset has been applied.
        val audioReadyCallback = object : AudioReadyCallback {
            override fun onAudioReady(path: String, text: String, subtitleStickerAsset: TextTrackItem) {
                addDisposable(buildComposeObservable(path, text, speakId, langType, subtitleStickerAsset, isRangeSyncEnabled()).subscribe({ pair ->
                    AudioFadeHelper.applyTtsAudio(videoEditor, pair.second, pair.first)
                }, {
                    ErrorReporter.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci5zdWJ0aXRsZS5UZXh0QmF0Y2hUVHNQcmVzZW50ZXIkY2xpY2tTdGFydENvbXBvc2VCdXR0b24kYXVkaW9QYXRoQ2FsbGJhY2skMSRvbkF1ZGlvUGF0aFJlYWR5JDI=", 149, it)
                    it.printStackTrace()
                    showComposeFailure()
                }))
            }
        }
        // Starts the chain at index 0; the emitter gets one true and a completion after the last
        // subtitle, or an error.
        addDisposable(Observable.create<Boolean> { vm ->
            composeSubtitleAt(ttsManager, 0, subtitleAssets, speakId, langType, vm, audioReadyCallback)
        }.observeOn(AndroidSchedulers.mainThread()).subscribe({
            showComposeSuccess()
            // Returns focus to the sticker passed in. The track type comes from its stickerType,
            // any other type leaves the selection as it is, and the cast requires the stored value
            // to be a Long.
            val stickerId = extraInfo.get("sticker_id")
            if (stickerId != null) {
                val trackId = stickerId as Long
                val track = TimelineUtils.findStickerAsset(videoEditor.videoProject, trackId)
                if (track?.stickerType == "sticker_type_subtitle") {
                    editorActivityViewModel.setSelectTrackData(trackId, TrackType.STICKER_SUBTITLE)
                } else if (track?.stickerType == "sticker_type_text") {
                    editorActivityViewModel.setSelectTrackData(trackId, TrackType.STICKER_TEXT)
                }
            }
        }, {
            ErrorReporter.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci5zdWJ0aXRsZS5UZXh0QmF0Y2hUVHNQcmVzZW50ZXIkY2xpY2tTdGFydENvbXBvc2VCdXR0b24kNA==", 168, it)
            it.printStackTrace()
            showComposeFailure()
        }))
    }

    /**
     * Composes assets[i], hands the path to the callback, then schedules i + 1 on the main thread
     * after 1 ms, so only one request is in flight. With 3 subtitles it runs for i = 0, 1 and 2,
     * and at i = 2 it emits true. assets must be non-empty, with i in range.
     */
    private fun composeSubtitleAt(manager: TTSManager, i: Int, assets: List<TextTrackItem>, speakId: Int, langType: Int,
        vm: ObservableEmitter<Boolean>, callback: AudioReadyCallback) {
        val subtitleStickerAsset = assets[i]
        var text = subtitleStickerAsset.textModel?.text ?: ""
        if (text.isEmpty()) {
            text = subtitleStickerAsset.textModel?.text ?: ""
        }
        // An empty text ends the whole batch with an error, and the later subtitles are not
        // composed.
        if (text.isEmpty()) {
            vm.onError(Throwable("ttsCompose error text empty"))
            vm.onComplete()
            return
        }
        // The result is observed on the main thread, so the callback and the scheduling of the
        // next step both run there.
        addDisposable(manager.composeAudio(text, speakId, langType).observeOn(AndroidSchedulers.mainThread()).subscribe({
            if (TextUtils.isEmpty(it)) {
                vm.onError(Throwable("ttsCompose error path empty"))
            } else {
                callback.onAudioReady(it, text, subtitleStickerAsset)
            }
            // Scheduling continues even after an empty path, although the emitter has already
            // received an error.
            if (i != assets.size - 1) {
                val taskRunnable = Runnable {
                    composeSubtitleAt(manager, i + 1, assets, speakId, langType, vm, callback)
                }
                // 稍等片刻再在主线程合成下一个
                AndroidSchedulers.mainThread().scheduleDirect(taskRunnable, 1L, TimeUnit.MILLISECONDS)
            } else {
                vm.onNext(true)
                vm.onComplete()
            }
        },{
            // A failed request schedules nothing, so the chain stops at this subtitle.
            ErrorReporter.report("", 198, it)
            vm.onError(it)
        }))
    }

    /**
     * zip pairs the subtitle result with the audio asset created from the path. When a subtitle is
     * given, the audio is bound to it, using the fade start time and the range-sync flag. The
     * asset also gets the text, speaker and language as TTS info, with the text as its display
     * name.
     */
    private fun buildComposeObservable(path: String, text: String, speakId: Int, langType: Int,
        subtitleStickerAsset: TextTrackItem?, isRangeSyncEnabled: Boolean): Observable<Pair<TextTrackItem, AudioAsset>> {
        val assets = videoEditor.videoProject
        val observableComposite = AudioUtils.createSubtitle(text, assets, subtitleStickerAsset)
        val observableAudioAsset = AudioUtils.createAudioAsset(path)
        return Observable.zip(observableComposite, observableAudioAsset, { source, audioAsset ->
            subtitleStickerAsset?.let {
                val fadeInfo = FadeCalculator.computeFadeInfo(it, videoEditor.videoProject)
                AudioUtils.bindAudioToSubtitle(audioAsset, source, videoEditor, fadeInfo.startTime, isRangeSyncEnabled)
            }
            val ttsInfo = TTSInfo().apply {
                setSpeakerId(speakId.toString())
                setLangType(langType.toString())
                setText(text)
            }
            audioAsset.setTtsInfo(ttsInfo)
            audioAsset.setDisplayName(text)
            Pair(source, audioAsset)
        })
    }


    /**
     * The listener only stores the chosen bean; composing reads it later.
     */
    private fun openSpeakerPanel() {
        speakerPanel = TtsSpeakerHelper(speakersRecyclerView, activity, object : TtsSpeakerHelper.SpeakerSelectListener {
            override fun onSpeakerSelected(bean: TtsAdapterListBean) {
                selectedSpeaker = bean
            }
        })
        speakerPanel?.updateSpeakerKey(null)
    }

    /**
     * Leaving this panel also stops any speaker preview.
     */
    private fun showMainPanel() {
        textStickerViewModel.setShowMainPanel(true)
        speakerPanel?.stopPlayback()
    }

    /**
     * Defaults to true when the switch has never been touched.
     */
    fun isRangeSyncEnabled(): Boolean {
        return settingsStore.getBoolean(KSP_KEY_TTS_DISPLAY_RANGE_SYNC, true)
    }

    /**
     * The show* helpers post their work to the main thread, so they can be called from any thread.
     */
    private fun showNetworkError() {
        AndroidSchedulers.mainThread().scheduleDirect {
            LoadingDialog.dismiss(activity)
            ToastUtils.showToast(activity, context?.getString(R.string.network_unavailable))
        }
    }

    private fun showComposeSuccess() {
        AndroidSchedulers.mainThread().scheduleDirect {
            ToastUtils.showToast(activity, context?.getString(R.string.tts_audio_compose_success))
            LoadingDialog.dismiss(activity)
            // After the toast and the dismissal, the player is moved to 0.05 past its clamped time
            // with the SEEKTO action.
            videoPlayer.seekTo(videoPlayer.clampedPlaybackTime + 0.05, PlayerAction.SEEKTO)
            // 合成完成后切换到原panel
            showMainPanel()
        }
    }

    private fun showComposeFailure() {
        AndroidSchedulers.mainThread().scheduleDirect {
            LoadingDialog.dismiss(activity)
            ToastUtils.showToast(activity, context?.getString(R.string.tts_audio_compose_failed))
        }
    }

    /**
     * Called once per subtitle whose synthesis returned a non-empty path.
     */
    interface AudioReadyCallback {
        fun onAudioReady(audioPath: String, text: String, subtitleStickerAsset: TextTrackItem)
    }

    companion object {
        /**
         * Shared key: the switch writes it and isRangeSyncEnabled reads it.
         */
        private const val KSP_KEY_TTS_DISPLAY_RANGE_SYNC = "tts_display_range_sync"
    }
}
