/*
 * Edits the volume of one audio asset through a dialog, where seek bar progress divided by 100
 * becomes the asset's volume. A mute button switches between zero and a remembered level, and each
 * applied change replays the asset's play range. On bind the presenter registers for back presses,
 * reads the asset from the extras, sets up the views and snapshots the editor. On unbind it
 * records an undo step if the close button was used, and otherwise restores that snapshot. The
 * playback subscriptions share one CompositeDisposable, which is cleared when playback stops, when
 * the range end is reached, or when a new volume is applied.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.audiovolume

import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.kwai.videoeditor.PlayerAction
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.widget.customView.seekbar.FloatTipsSeekbar

import unnamed.AudioAsset
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.ClickFilter
import unnamed.Analytics
import unnamed.EditorDialog
import unnamed.ErrorReporter
import unnamed.ExtraInfo
import unnamed.FadeCalculator
import unnamed.PlayerStatus
import unnamed.SeekBarChangeListener
import unnamed.TimeRange
import unnamed.VolumeUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class AudioVolumeEditorDialogPresenter : BasePresenter(), BackPressListener {

    //viewModel
    lateinit var editorActivityViewModel: EditorActivityViewModel
    lateinit var backPressListeners: ArrayList<BackPressListener>
    lateinit var extraInfo: ExtraInfo

    lateinit var videoEditor: VideoEditor
    lateinit var videoPlayer: VideoPlayer
    lateinit var editorDialog: EditorDialog
    private var audioAsset: AudioAsset? = null
    private val disposables = CompositeDisposable()
    //滑动前的值
    private var savedProgress = 100
    /**
     * Set only by the close button, and read in onUnbind to choose between keeping the edit as an
     * undo step and rolling back to the snapshot.
     */
    private var volumeChanged : Boolean = false

    @BindView(R.id.volume_seek_bar)
    @JvmField
    var volumeSeekBar: FloatTipsSeekbar? = null
    @BindView(R.id.dialog_tao_tab)
    @JvmField
    var dialogTitle: TextView? = null
    @BindView(R.id.mute_btn)
    lateinit var muteBtn: ImageView

    /**
     * Reads the asset's live volume, giving 0.0 when there is no asset, so the mute button then
     * always counts as muted.
     */
    val volumeValue: Double
        get() = audioAsset?.volume ?: 0.0

    override fun onBind() {
        super.onBind()
        assert(rootView != null)
        backPressListeners.add(this)

        if(extraInfo.getExtra("audioAsset") != null) {
            audioAsset = extraInfo.getExtra("audioAsset") as AudioAsset
        }
        initViews()

        // Reset on each bind so that an earlier close cannot commit this session.
        volumeChanged = false
        // 记录加音量前的编辑轨道
        videoEditor.saveSnapshot()
    }

    override fun onUnbind() {
        super.onUnbind()
        backPressListeners.remove(this)

        // 退出editor，相应的界面状态需要更新
        if(volumeChanged) {
            val undoString = activity.getString(R.string.back_step_tips, activity.getString(R.string.music_update))
            editorActivityViewModel.pushStep(undoString)
        } else {
            // Back press and other dismissals end up here and discard the volume edits.
            if (videoEditor.hasSnapshot()) {
                videoEditor.restoreSnapshot()
            }
        }
        // Clearing before the pause drops the loop subscriptions, so the pause status has nothing
        // left to clear.
        disposables.clear()
        videoPlayer.pause()
    }

    fun dismissDialog() {
        editorDialog.dismiss()
    }

    fun initViews() {
        dialogTitle?.setText(R.string.editor_music_editor_voice)
        muteBtn.setOnClickListener {
            // The button only moves the bar in code, and onProgressChanged then takes the non-user
            // branch to mute or restore.
            if(VolumeUtils.isEqual(0.0, volumeValue)) {
                volumeSeekBar?.progress = savedProgress
            } else {
                volumeSeekBar?.progress = 0
            }
        }
        audioAsset?.let {
            // For example, a volume of 0.75 gives progress 75; this runs before the listener is
            // attached, so setup does not start playback.
            val progress = (it.volume * 100).toInt()
            volumeSeekBar?.progress = progress
            if(progress == 0) {
                muteBtn.setImageResource(R.drawable.music_editor_mute)
            } else {
                muteBtn.setImageResource(R.drawable.music_editor_unmute)
            }
        }
        volumeSeekBar?.setSeekListener(object: SeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            // During a user drag the volume is applied only on release.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                applyVolume(seekBar.progress / 100.0)
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if(progress == 0) {
                    muteBtn.setImageResource(R.drawable.music_editor_mute)
                } else {
                    muteBtn.setImageResource(R.drawable.music_editor_unmute)
                }
                if(fromUser) {
                    // If the user drags to zero, unmuting later goes back to full volume (100).
                    if(progress == 0) {
                        savedProgress = 100
                    }
                } else {
                    // When muting from code, the current level is remembered (volume 0.6 gives 60)
                    // and the volume is set to 0 without replay.
                    if(progress == 0) {
                        savedProgress = (volumeValue * 100).toInt()
                        videoEditor.setAssetVolume(audioAsset!!.id, 0.0, 1)
                    } else {
                        // Unmuting from code applies the level right away and replays the range.
                        applyVolume(seekBar.progress / 100.0)
                    }
                }
            }
        })
    }

    private fun applyVolume(volume: Double) {
        // The asset must be present here, since a null asset throws.
        videoEditor.setAssetVolume(audioAsset!!.id, volume, 1)
        audioAsset?.let {
            val playTimeRange: TimeRange = FadeCalculator
                    .calculatePlayRange(it, videoEditor.project)

            // The seek goes to the range start before play, so the whole affected range is heard.
            videoPlayer.seekTo(playTimeRange.startTime)
            videoPlayer.play()
            //重新开始播放时关闭原先的循环订阅避免重复订阅
            disposables.clear()
            //播放该音频片段，到达结尾时暂停
            disposables.add(videoPlayer.seekFlowable.subscribe(PlaybackProgressListener(playTimeRange, this), ErrorReporter.errorConsumer("", 157)))
            //停止播放时清除循环订阅
            disposables.add(videoPlayer.playStatusFlowable.subscribe(Consumer<PlayerStatus> { playerStatus ->
                when(playerStatus.status) {
                    VideoPlayer.PlayStatus.PLAY -> {} //一直让循环订阅播放
                    else -> disposables.clear()
                }
            }, ErrorReporter.errorConsumer("", 164)))
        }
    }

    /**
     * On every seek emission, pauses playback and drops all subscriptions once the player's time
     * reaches the range end.
     */
    private class PlaybackProgressListener(private val mAudioTrackRange: TimeRange,
                                           presenter: AudioVolumeEditorDialogPresenter) : Consumer<PlayerAction> {

        private val presenter: AudioVolumeEditorDialogPresenter = presenter

        override fun accept(playerAction: PlayerAction) {
            if (presenter.videoPlayer.currentTime >= mAudioTrackRange.endTime) {
                presenter.videoPlayer.pause()
                presenter.disposables.clear()
            }
        }
    }

    @OnClick(R.id.close_btn)
    fun dismissVolumeView(view: View) {
        // Fast double clicks are ignored so the dialog is not closed twice.
        if(ClickFilter.isFastDoubleClick(view)) {
            return
        }

        // Elvis binds tighter than the comparison, so this tests the volume (0.0 when null) above
        // 1.0, that is, progress above 100.
        if(audioAsset?.volume ?: 0.0 > 1.0) {
            Analytics.logEvent("edit_volume_up")
        }
        volumeChanged = true
        dismissDialog()
    }

    /**
     * Dismisses without setting volumeChanged, so onUnbind restores the snapshot; returning true
     * consumes the back press.
     */
    override fun onBackPressed(): Boolean {
        dismissDialog()
        return true
    }

}
