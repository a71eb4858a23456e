/*
 * Lets the user pick a new speaker for an existing TTS audio asset and synthesizes the speech
 * again on confirm. onBind reads the asset from ExtraInfo, builds a TtsSpeakerHelper over the pick
 * panel preselected with the asset's current speaker key, and records each tap in selectedSpeaker.
 * onConfirm leads to recomposeSpeech, which compares speaker keys, shows a cancelable loading
 * dialog, composes on the IO scheduler and then, on the main thread, either pushes an undo step or
 * shows a failure toast. onUnbind releases the TTS manager and the speaker helper and unregisters
 * from back-press handling.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.tts

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.tts.TTSManager
import com.kwai.videoeditor.ui.adapter.stickeradapter.TtsAdapterListBean
import com.kwai.videoeditor.widget.customView.viewpager.CommonPickPanel

import java.util.ArrayList

import unnamed.AudioAsset
import unnamed.AudioUtils
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.ClickFilter
import unnamed.EffectGroup
import unnamed.EffectItem
import unnamed.EditorDialog
import unnamed.ErrorReporter
import unnamed.ExtraInfo
import unnamed.IoScheduler
import unnamed.AndroidSchedulers
import unnamed.Logger2
import unnamed.LoadingDialogManager
import unnamed.PickItemType
import unnamed.TtsSpeakerHelper
import unnamed.ToastUtils
import unnamed.GuideHelper

class TTSSpeakersDialogPresenter : BasePresenter(), BackPressListener {

    /**
     * List shared with the host; this presenter adds itself in initView and removes itself in
     * onUnbind.
     */
    lateinit var mBackPressListeners: ArrayList<BackPressListener>
    @BindView(R.id.title)
    lateinit var dialogTitle: TextView
    @BindView(R.id.speakers_common_panel)
    lateinit var speakersRecyclerView: CommonPickPanel<EffectItem, EffectGroup, PickItemType>

    lateinit var editorDialog: EditorDialog
    lateinit var extraInfo: ExtraInfo
    lateinit var editorActivityViewModel: EditorActivityViewModel
    lateinit var videoEditor: VideoEditor

    /**
     * Stays null when ExtraInfo has no "audioAsset"; content is then null and recomposeSpeech ends
     * in showComposeFailed.
     */
    private var audioAsset: AudioAsset? = null

    /**
     * One manager per presenter: the loading dialog's cancel calls cancel on it, and onUnbind
     * releases it.
     */
    private val ttsManager = TTSManager()
    private var speakersAdapter: TtsSpeakerHelper? = null
    /**
     * Null until the user taps a speaker; recomposeSpeech then falls back to speakId 5 and
     * langType 0.
     */
    private var selectedSpeaker: TtsAdapterListBean? = null

    override fun onBind() {
        super.onBind()
        // The cast runs only when the key is present; a value of another type would throw
        // ClassCastException.
        if (extraInfo.get("audioAsset") != null) {
            audioAsset = extraInfo.get("audioAsset") as AudioAsset
        }

        speakersAdapter = TtsSpeakerHelper(speakersRecyclerView, activity, object : TtsSpeakerHelper.SpeakerSelectListener {
            override fun onSpeakerSelected(bean: TtsAdapterListBean) {
                selectedSpeaker = bean
            }
        }).apply {
            // Preselects the asset's current speaker; with no asset, a null ttsInfo is passed in.
            this.updateSpeakerKey(AudioUtils.speakerKey(audioAsset?.ttsInfo))
        }

        initView()
    }

    override fun onUnbind() {
        super.onUnbind()
        mBackPressListeners.remove(this)
        ttsManager.release()
        speakersAdapter?.release()
        speakersAdapter = null
    }

    private fun initView() {
        dialogTitle.text = activity.getString(R.string.tts_speaker)
        mBackPressListeners.add(this)
    }

    /**
     * Shared by the unchanged-speaker path and the success path: records an undo step, then closes
     * the dialog and the loading overlay.
     */
    private fun pushSpeakerUpdateStep() {
        val pushStepText = activity.getString(R.string.back_step_tips, activity.getString(R.string.update_speaker))
        editorActivityViewModel.pushStep(pushStepText)
        editorDialog.dismiss()
        LoadingDialogManager.dismiss(activity)
    }

    @SuppressLint("CheckResult")
    private fun recomposeSpeech() {
        val speakId = selectedSpeaker?.speakId ?: 5
        val langType = selectedSpeaker?.langType ?: 0
        val content = audioAsset?.ttsInfo?.text
        // The new key comes from TtsSpeakerHelper's shared speakerKey, not from selectedSpeaker;
        // equal keys skip synthesis but still push a step.
        val newSpeakerKey = TtsSpeakerHelper.speakerKey
        val oldSpeakerKey = AudioUtils.speakerKey(audioAsset?.ttsInfo)
        if (newSpeakerKey == oldSpeakerKey) {
            //如果发音人不变，不重新合成
            pushSpeakerUpdateStep()
            return
        }

        // The loading dialog appears before the null-content check, so showComposeFailed also has
        // to dismiss it.
        LoadingDialogManager.show(activity, R.string.tts_audio_composing, object : LoadingDialogManager.CancelListener {
            override fun onCancel() {
                ttsManager.cancel()
            }
        })

        val composeObservable = if (content == null) {
            showComposeFailed()
            return
        } else {
            // Stops any speaker preview audio before composing.
            speakersAdapter?.stopPlayback()
            AudioUtils.composeSpeech(ttsManager, content, speakId, langType, audioAsset, videoEditor)
        }

        // Composition runs on the IO scheduler and the callbacks run on the main thread, since
        // they touch the dialog and toasts.
        addDisposable(
            composeObservable.subscribeOn(IoScheduler.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    GuideHelper.trackSpeakerSelected(ttsManager.requestId, speakId.toString(), langType.toString(), "2")
                    pushSpeakerUpdateStep()
                }, {
                    // On error: report, toast, close the dialog and loading overlay, then log the
                    // message.
                    ErrorReporter.report("", 135, it)
                    showComposeFailed()
                    Logger2.error("TTSSpeakersDialogPresenter", "failed to reCompose speech, ${it.message}")
                })
        )
    }

    /**
     * Returning true tells the caller the back press was consumed by closing the dialog.
     */
    override fun onBackPressed(): Boolean {
        editorDialog.dismiss()
        return true
    }

    @OnClick(R.id.confirm)
    fun onConfirm(view: View) {
        // Drops rapid repeat taps so composition is not started twice.
        if (ClickFilter.isFastClick(view))
            return

        recomposeSpeech()
    }

    private fun showComposeFailed() {
        ToastUtils.show(activity, activity.getString(R.string.tts_audio_compose_failed))
        editorDialog.dismiss()
        LoadingDialogManager.dismiss(activity)
    }
}
