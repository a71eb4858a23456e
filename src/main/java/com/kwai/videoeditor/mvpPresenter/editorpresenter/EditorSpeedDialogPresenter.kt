/*
 * Shows a speed panel for the selected clip or audio track and applies the speed chosen on a
 * marker seek bar. onBind snapshots the project and the asset's current speed, wires the views and
 * subscribes to player seek events. Releasing the seek bar applies the speed at once and replays
 * the asset's time range a single time, and the seek subscription stops that replay at the range
 * end. Confirm applies the speed again, pushing an undo step only after a release, while back
 * press restores the snapshot off the main thread before hiding. startTime, endTime and
 * resumePlayback are shared between the seek-bar listener and the seek subscription.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.util.Pair
import android.view.View
import android.widget.CheckBox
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
import com.kwai.videoeditor.utils.openAllSdkAsset
import com.kwai.videoeditor.widget.customView.seekbar.MarkerSeekBar
import unnamed.Analytics
import unnamed.AudioAssetFactory
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.ClickFilter
import unnamed.Clip
import unnamed.ClipTrack
import unnamed.DensityUtils
import unnamed.EditorDialog
import unnamed.EditorTrackHelper
import unnamed.ErrorReporter
import unnamed.ExtraInfo
import unnamed.ISpeed
import unnamed.Logger
import unnamed.MarkerSeekBarListener
import unnamed.ParamsBuilder
import unnamed.SpeedHelper
import unnamed.TimeRangeUtils
import unnamed.TimelineUtils
import unnamed.ToastUtils
import unnamed.TrackTypeNameMapper
import unnamed.VideoProject
import unnamed.VideoProjectUtil
import unnamed.isDraft
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import io.reactivex.functions.Consumer

/**
 * Registers itself in mBackPressListeners in onBind and removes itself in onUnbind.
 */
class EditorSpeedDialogPresenter : BasePresenter(), BackPressListener {

    companion object {
        const val TAG = "EditorSpeedDialogPresenter"
    }
    @JvmField
    @BindView(R.id.tf)
    var dialogTitle: TextView? = null
    @JvmField
    @BindView(R.id.wb)
    var rulerSeekView: MarkerSeekBar? = null
    @JvmField
    @BindView(R.id.wd)
    var pitchShiftView: CheckBox? = null

    @JvmField
    @BindView(R.id.h_)
    var editorSpeedContentView: View? = null

    // view model
    lateinit var editorActivityViewModel: EditorActivityViewModel

    lateinit var videoPlayer: VideoPlayer
    lateinit var popWindowDialog: EditorDialog
    lateinit var videoEditor: VideoEditor
    lateinit var extraInfo: ExtraInfo
    lateinit var mBackPressListeners: ArrayList<BackPressListener>

    /**
     * Read once in onBind, so every later asset lookup targets the track that was selected when
     * the panel opened.
     */
    private var selectedTrack: SelectTrackData? = null

    private var currentSpeed: Double = 1.toDouble()
    /**
     * Captured by loadInitialSpeed and compared with currentSpeed when the change is reported on
     * confirm.
     */
    private var originalSpeed: Double = 1.toDouble()

    private var startTime = 0.0
    private var endTime = 0.0
    /**
     * Set true only when onSeekStop starts playback, which lets the seek subscription rewind a
     * single time at the range end.
     */
    private var resumePlayback = false

    /**
     * Project copy taken before any change; when no asset was found it stays null and
     * revertChanges does nothing.
     */
    private var originalAsset: VideoProject? = null

    /**
     * Set by the first seek-bar release; onConfirm passes it to applySpeed, so an undo step is
     * pushed only when the user actually dragged.
     */
    private var pendingStepPush = false

    override fun onBind() {
        super.onBind()
        videoPlayer.pause()

        selectedTrack = editorActivityViewModel.selectTrackData.value

        // Events are ignored while the content view is not visible, which hideSpeedPanel ensures
        // by making it INVISIBLE.
        addDisposable(videoPlayer.seekFlowable.subscribe(Consumer<PlayerAction> {
            editorSpeedContentView?.let { contentView->
                if (contentView.visibility != View.VISIBLE) {
                    return@Consumer
                }
                val current = videoPlayer.clampedPlaybackTime
                // Example: with a range of 2.0 to 5.0 s, playback starts at 2.01; at 5.0 it pauses
                // and seeks back to 2.01, and clearing resumePlayback stops a second rewind.
                if (current >= endTime && resumePlayback) {
                    videoPlayer.pause()
                    resumePlayback = false
                    videoPlayer.seekTo(startTime + 0.01, PlayerAction.SEEKTO)
                }
                val asset: ISpeed? = AudioAssetFactory.findAsset(videoEditor, videoPlayer, selectedTrack)
                // A missing asset is treated as speed 1.0.
                val newSpeed = asset?.getSpeed() ?: 1.0
                if (currentSpeed != newSpeed) {
                    currentSpeed = newSpeed
                    rulerSeekView?.setDefaultSpeed(currentSpeed)
                }
            }
        }, ErrorReporter.errorConsumer("", 97)))
        // initViews sets the seek bar from the default 1.0, and loadInitialSpeed then overwrites
        // it with the asset's real speed, so this order matters.
        initViews()
        updateTitle()
        mBackPressListeners.add(this)

        loadInitialSpeed()

        reportSpeedClick()
    }

    override fun onUnbind() {
        super.onUnbind()
        hideSpeedPanel()
        mBackPressListeners.remove(this)
    }

    fun hideSpeedPanel() {
        videoPlayer.pause()
        editorSpeedContentView?.visibility = View.INVISIBLE
        popWindowDialog.dismiss()
    }

    fun initViews() {
        pitchShiftView?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (videoEditor.project.isDraft != isChecked) {
                videoEditor.setModifyTone(isChecked)

                val params = hashMapOf<String, String>()
                params["status"] = if (isChecked) {
                    "1"
                } else {
                    "0"
                }

                Analytics.report("edit_video_speed_modifytone", params)
            }
        }

        rulerSeekView?.setSeekBarListener(object : MarkerSeekBarListener {
            override fun onSpeedChanged(speed: Double) {
                // Only records the value; the speed is applied when the drag ends.
                currentSpeed = speed
            }

            override fun onSeekStart() {
                pausePlayback()
            }

            override fun onSeekStop() {
                // On release the speed is applied live with no undo step, the range is recomputed
                // from the changed project, and the range is replayed from its start.
                val speedAsset: ClipTrack? = AudioAssetFactory.findAsset(videoEditor, videoPlayer, selectedTrack)
                if (speedAsset != null) {
                    pendingStepPush = true

                    applySpeed(false, currentSpeed)

                    Logger.i(TAG, "set speed:$currentSpeed")

                    updateTimeRange(speedAsset)
                    resumePlayback = true
                    videoPlayer.seekTo(startTime + 0.01, PlayerAction.SEEKTO)
                    videoPlayer.play()
                }
            }

        })

        pitchShiftView?.isChecked = videoEditor.project.isDraft
        rulerSeekView?.setDefaultSpeed(currentSpeed)
    }

    fun updateTitle() {
        dialogTitle?.setText(R.string.editor_changespeed)
    }

    /**
     * Assets of the snapshot are reopened on the io scheduler and the project is restored on the
     * main thread; the panel is hidden on success and on failure, but the project is restored only
     * on success.
     */
    fun revertChanges() {
        originalAsset?.let { project ->
            val loadingDialog2 = DensityUtils.createLoadingDialog(null, activity)
            loadingDialog2.show()
            addDisposable(Observable.fromCallable {
                VideoProjectUtil.openAllSdkAsset(project)
                true
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<Boolean> {
                        loadingDialog2.dismiss()
                        videoEditor.restoreProject(project)
                        hideSpeedPanel()
                    }, Consumer<Throwable> {
                        ErrorReporter.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci5FZGl0b3JTcGVlZERpYWxvZ1ByZXNlbnRlciRvblJldmVydE1vZGlmeSQkaW5saW5lZCRsZXQkbGFtYmRhJDI=", 210, it)
                        loadingDialog2.dismiss()
                        hideSpeedPanel()
                        Logger.e("VideoProjectExt", "VideoProjectUtil.openAllSdkAsset exception, " + it.message)
                    }))
        }

    }

    /**
     * Clearing resumePlayback stops the end-of-range rewind from firing after a drag starts.
     */
    fun pausePlayback() {
        if (videoPlayer.isPlaying()) {
            videoPlayer.pause()
            resumePlayback = false
        }
    }

    /**
     * Audio tracks report the click with track-type params; other tracks report the audioType from
     * extraInfo, if one is present.
     */
    fun reportSpeedClick() {
        if (AudioAssetFactory.isAudio(selectedTrack)) {
            Analytics.report("edit_video_speed_click", TrackTypeNameMapper.buildParams(editorActivityViewModel))
        } else {
            val audioType = extraInfo.get("audioType")
            audioType?.let {
                AudioReporter.report(it as AudioReporter.AudioType)
            }
        }
    }

    fun reportAudioChange() {
        val audioType = extraInfo.get("audioType")
        audioType?.let {
            // The boolean tells whether the confirmed speed differs from the one loaded at bind.
            AudioReporter.reportChange(it as AudioReporter.AudioType, originalSpeed != currentSpeed)
        }
    }

    fun loadInitialSpeed() {
        val clip: ClipTrack? = AudioAssetFactory.findAsset(videoEditor, videoPlayer, selectedTrack)
        // With no asset found, no snapshot is taken and the original and current speeds stay at
        // 1.0.
        clip?.let { asset ->
            originalAsset = videoEditor.project.copy()
            val clipTrack = EditorTrackHelper.getClipTrack(videoEditor, videoPlayer)
            clipTrack?.getClip()
            updateTimeRange(asset)
            // The cast requires the found asset to implement ISpeed.
            currentSpeed = (asset as ISpeed).getSpeed()
            originalSpeed = currentSpeed
            rulerSeekView?.setDefaultSpeed(currentSpeed)
        }

    }

    @OnClick(R.id.wc)
    fun onConfirm(view: View) {
        // Repeated fast clicks are dropped.
        if (ClickFilter.isFastClick(view)) {
            return
        }

        // If the seek bar was never released, the speed is applied without pushing an undo step.
        applySpeed(pendingStepPush, currentSpeed)

        reportAudioChange()

        hideSpeedPanel()
    }

    fun applySpeed(pendingStepPush: Boolean, speed: Double) {
        val speedAsset: ISpeed? = AudioAssetFactory.findAsset(videoEditor, videoPlayer, selectedTrack)
        if (speedAsset != null) {
            if (AudioAssetFactory.isAudio(selectedTrack)) {
                // Tail clips of an audio track are refused with a toast; nothing is applied and no
                // change is reported.
                if ((speedAsset as Clip).getPlayerTrackType() == Clip.getTail()) {
                    ToastUtils.show(activity, activity.getString(R.string.editor_speed_no_tail))
                    return
                }
            }
            SpeedHelper.setSpeed(videoEditor,speedAsset, speed)

            if (pendingStepPush) {
                if (AudioAssetFactory.isAudio(selectedTrack)) {
                    val audioCount = videoEditor.project.audioAssets?.size?:0
                    val subtiteCount = videoEditor.project.subtitleAssets?.size?:0

                    // Example: an audio track in a project with one subtitle gets a toast at speed
                    // 2.0 but none at 1.0.
                    if ((subtiteCount >= 1 || audioCount >= 1) && speed != 1.0) {
                        val toastMsg = activity.getString(R.string.speed_change_music_subtitle_tips)
                        ToastUtils.show(activity, toastMsg)
                    }
                }
                val message = activity.getString(R.string.back_step_tips, activity.getString(R.string.editor_changespeed))
                editorActivityViewModel.pushStep(message)
            }
            Analytics.report("edit_video_speed_change", ParamsBuilder.build(Pair("speed", speed.toString())))
        }
    }

    fun updateTimeRange(asset: ClipTrack) {
        // Audio tracks use the clip's timeline start and end; other tracks use the range from
        // TimeRangeUtils.
        if (AudioAssetFactory.isAudio(selectedTrack)) {
            startTime = TimelineUtils.getStartTime(videoEditor.project, asset.getClip())
            endTime = TimelineUtils.getEndTime(videoEditor.project, asset.getClip())
        } else {
            val range = TimeRangeUtils.getTimeRange(videoEditor.project, asset)
            startTime = range.start
            endTime = range.end
        }
    }


    /**
     * Always consumes the back press; the revert path hides the panel itself.
     */
    override fun onBackPressed(): Boolean {
        revertChanges()
        return true
    }
}
