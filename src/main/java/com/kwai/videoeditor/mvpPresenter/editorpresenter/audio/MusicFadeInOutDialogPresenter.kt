/*
 * Runs the fade-in/fade-out dialog for the selected audio asset, using two seek bars that edit its
 * fade durations. onInit reads the selected track, sizes both bars from the audio length and
 * records the starting fades, then calls initUI and bindPlayerEvents. Dragging a bar writes the
 * new duration to the asset at once. Releasing it at nonzero progress plays a preview span from
 * applyFade, and the seekFlowable subscription pauses that preview once playback reaches endTime.
 * Closing pauses playback, unregisters the back-press hook, dismisses the dialog, reports whether
 * either fade changed and pushes an undo step if the editor has changes.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.audio

import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.kwai.videoeditor.PlayerAction
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.SelectTrackData
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.AudioReporter
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.widget.customView.seekbar.FloatTipsSeekbar

import kotlin.math.min

import unnamed.AudioAsset
import unnamed.AudioAssetFactory
import unnamed.AudioFadeHelper
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.ClickFilter
import unnamed.Consumer
import unnamed.EditorDialog
import unnamed.ErrorConsumers
import unnamed.ExtraInfo
import unnamed.FadeCalculator
import unnamed.Logger
import unnamed.SeekBarChangeListener
import unnamed.TimeUtils

class MusicFadeInOutDialogPresenter : BasePresenter(), BackPressListener {

    @BindView(R.id.s7)
    lateinit var dialogTitle: TextView

    @BindView(R.id.asy)
    lateinit var fadeInSeekBar: FloatTipsSeekbar
    @BindView(R.id.ata)
    lateinit var fadeOutSeekBar: FloatTipsSeekbar

    lateinit var videoEditor: VideoEditor
    lateinit var videoPlayer: VideoPlayer
    lateinit var editorDialog: EditorDialog
    lateinit var backPressListeners: ArrayList<BackPressListener>
    lateinit var editorActivityViewModel: EditorActivityViewModel
    lateinit var selectTrackData: SelectTrackData
    private lateinit var audioAsset: AudioAsset
    lateinit var extraInfo: ExtraInfo

    // 原始的淡入淡出时长
    private var originFadeIn = 0.0
    /**
     * Both values are captured once in onInit; reportAudioChange compares the asset's current
     * fades against them to set editFlag.
     */
    private var originFadeOut = 0.0

    // 带有淡入淡出效果的播放起点和终点
    private var startTime = 0.0
    /**
     * Set only by applyFade; the player subscription pauses the preview when playback reaches this
     * time.
     */
    private var endTime = 0.0
    /**
     * Half the audio length, capped at 10 s: a 30 s clip gives min(15, 10) = 10, and a 4 s clip
     * gives 2.
     */
    private var maxFadeDuration = 0.0
    private var audioDuration = 0.0

    private var isPlaying = false
    private var isFadeInTracking = false
    private var isFadeOutTracking = false
    /**
     * Ten steps per second of maxFadeDuration, so each step is 0.1 s: a 10 s maximum gives 100
     * steps, and a 2 s maximum gives 20.
     */
    private var seekBarMax = 100

    companion object {
        private const val TAG = "MusicFadeInOutDialogPresenter"
    }

    override fun onInit() {
        super.onInit()
        val data = editorActivityViewModel.selectTrackData.value
        if (data == null) {
            return;
        }

        selectTrackData = data
        // If the selection is not an AudioAsset, init stops here, so no UI setup, player
        // subscription or back-press registration happens.
        audioAsset = AudioAssetFactory.getSelectedAsset(videoEditor, videoPlayer, selectTrackData) as? AudioAsset ?: return
        audioDuration = AudioFadeHelper.getAudioDuration(videoEditor, audioAsset)
        maxFadeDuration = min(audioDuration * 0.5f, 10.0)
        // toInt truncates, so for example a maximum of 1.25 s gives 12 steps, not 12.5.
        seekBarMax = (maxFadeDuration * 10).toInt()
        originFadeIn = audioAsset.getFadeInDuration()
        originFadeOut = audioAsset.getFadeOutDuration()
        initUI()

        bindPlayerEvents()
    }

    /**
     * 使用 rxjava 监听视频播放进度，停止播放
     */
    fun bindPlayerEvents() {
        attach(videoPlayer.seekFlowable.subscribe(Consumer<PlayerAction> {
                    // isPlaying is set true only by applyFade, so this stops only the preview that
                    // applyFade started.
                    if (videoPlayer.getClampedPlaybackTime() >= endTime && isPlaying) {
                        isPlaying = false
                        videoPlayer.pause()
                    }
                }, ErrorConsumers.create("", 164)))
        // Paired with the removal in closeDialog.
        backPressListeners.add(this)
    }


    fun initUI() {
        dialogTitle.setText(R.string.fade_in_out)
        fadeInSeekBar.max = seekBarMax
        fadeOutSeekBar.max = seekBarMax
        //拖动过后按进度换算显示值, 否则显示素材当前的淡入淡出时长
        fadeInSeekBar.setValueFormat {
            // While dragging, the label follows progress: step 35 of 100 with a 10 s maximum shows
            // "3.5s".
            val value = if(isFadeInTracking)it * maxFadeDuration / seekBarMax else audioAsset.getFadeInDuration()
            formatSeconds(value)
        }

        fadeOutSeekBar.setValueFormat {
            val value = if(isFadeOutTracking)it * maxFadeDuration / seekBarMax else audioAsset.getFadeOutDuration()
            formatSeconds(value)
        }

        // Maps the asset's current fade onto the bar: 2.5 s with a 10 s maximum and 100 steps
        // gives progress 25.
        fadeInSeekBar.progress = (audioAsset.getFadeInDuration() / maxFadeDuration * seekBarMax).toInt()
        fadeOutSeekBar.progress = (audioAsset.getFadeOutDuration() / maxFadeDuration * seekBarMax).toInt()

        fadeInSeekBar.setSeekListener(object : SeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                isFadeInTracking = true
                val fadeIn = maxFadeDuration * progress / seekBarMax
                // Each step writes the new fade-in at once and keeps the asset's current fade-out.
                AudioFadeHelper.setFadeDuration(videoEditor, audioAsset, fadeIn, audioAsset.getFadeOutDuration())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                pausePlayback()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Progress 0 means no fade, so no preview is played.
                if (seekBar.progress != 0)
                    applyFade(true)
            }
        })

        fadeOutSeekBar.setSeekListener(object : SeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                isFadeOutTracking = true
                val fadeOut = maxFadeDuration * progress / seekBarMax
                // Each step writes the new fade-out at once and keeps the asset's current fade-in.
                AudioFadeHelper.setFadeDuration(videoEditor, audioAsset, audioAsset.getFadeInDuration(), fadeOut)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                pausePlayback()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (seekBar.progress != 0)
                    applyFade(false)
            }
        })

    }

    fun pausePlayback() {
        // Clears isPlaying only if the player was actually playing.
        if (videoPlayer.isPlaying()) {
            videoPlayer.pause()
            isPlaying = false
        }
    }

    @OnClick(R.id.asw)
    fun onOk(view: View) {
        if (ClickFilter.isFastClick(view)) return
        closeDialog()
    }

    fun closeDialog() {
        videoPlayer.pause()
        backPressListeners.remove(this)
        editorDialog.dismiss()
        reportAudioChange()
        if(videoEditor.hasChanges()) {
            // An undo step is pushed only when the editor reports changes.
            val backStepTips = activity.getString(R.string.back_step_tips, activity.getString(R.string.fade_in_out))
            editorActivityViewModel.pushStep(backStepTips)
        }
    }

    fun reportAudioChange() {
        val audioType = extraInfo.get("audioType")?.let {
            it as AudioReporter.AudioType
        }
        if(audioType == null) return
        // Exact Double comparison against the values captured in onInit.
        val editFlag = originFadeIn != audioAsset.getFadeInDuration() || originFadeOut != audioAsset.getFadeOutDuration()
        AudioReporter.reportEdit(audioType, editFlag)
    }

    override fun onBackPressed(): Boolean {
        closeDialog()
        return true
    }

    private fun formatSeconds(time: Double): String {
        // One decimal place, formatted with the default locale, e.g. 3.5 becomes "3.5s".
        return "%.1fs".format(time)
    }

    private fun applyFade(isFadeIn: Boolean) {
        val displayRange = FadeCalculator.getDisplayRange(audioAsset, videoEditor.getProject())

        endTime = displayRange.getEndTime()
        startTime = if (isFadeIn) {
            displayRange.getStartTime()
        } else {
            // For a fade-out, the preview starts 2 s before the fade begins, in real time: a
            // display end at 20 s with a 3 s fade gives 15 s. This is converted back to project
            // time, and the preview never starts before the display start.
            val time = TimeUtils.toRealTime(videoEditor.getProject(), displayRange.getEndTime()) - audioAsset.getFadeOutDuration() - 2.0
            displayRange.getStartTime().coerceAtLeast(TimeUtils.fromRealTime(videoEditor.getProject(), time))
        }

        Logger.i(TAG, "isFadeIn:$isFadeIn,project duration:${videoEditor.getProject().getDuration()},start:$startTime,endTime:$endTime")
        // Seeking before play makes the preview begin at startTime, and setting isPlaying lets the
        // subscription pause it at endTime.
        videoPlayer.seekTo(startTime)
        videoPlayer.play()
        isPlaying = true

    }
}
