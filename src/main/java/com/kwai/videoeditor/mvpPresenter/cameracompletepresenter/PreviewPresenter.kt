/*
 * Drives the preview shown after capture. It compiles the bound project into the player's native
 * instance and starts looped playback, then keeps a time label, a 0–100 seek bar and a play button
 * in step with the player's seek and status streams. Set project, player and cameraMode before
 * onBind, because setupSeekBar and bindPlayer read them there. bindPlayer stores the duration that
 * the seek and progress math divides by. Host pause and resume pause and resume both the player
 * and the texture view, and onUnbind detaches the view before it releases the player.
 */
package com.kwai.videoeditor.mvpPresenter.cameracompletepresenter

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import butterknife.BindView
import butterknife.OnClick
import com.kwai.video.editorsdk2.PreviewTextureView
import com.kwai.videoeditor.PlayerAction
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.CameraMode
import com.kwai.videoeditor.utils.AECompiler
import io.reactivex.functions.Consumer
import unnamed.BasePresenter
import unnamed.PlayerStatus
import unnamed.StringLookupHolder
import unnamed.TimeFormatUtils
import unnamed.TimelineUtils
import unnamed.VideoProject

class PreviewPresenter : BasePresenter() {

    /**
     * Timeline source; if it is null, bindPlayer does nothing.
     */
    @JvmField
    var project: VideoProject? = null
    /**
     * Total length from TimelineUtils, in the player's time units, and the basis of the seek bar's
     * 0–100 scale.
     */
    @JvmField
    var duration = 0.0
    @JvmField
    var cameraMode = CameraMode.MODE_VIDEO

    @BindView(R.id.camera_complete_preview)
    @JvmField
    var previewView: PreviewTextureView? = null
    @BindView(R.id.camera_complete_all_time)
    @JvmField
    var allTimeTV: TextView? = null
    @BindView(R.id.camera_complete_play_time)
    @JvmField
    var playTimeTV: TextView? = null
    @BindView(R.id.camera_complete_seek_bar)
    @JvmField
    var seekBar: SeekBar? = null
    @BindView(R.id.camera_complete_button)
    @JvmField
    var playBtn: View? = null
    @BindView(R.id.camera_complete_time_layout)
    @JvmField
    var timeLayout: View? = null

    /**
     * If this is null, bindPlayer returns early and clicks and seeks are no-ops.
     */
    @JvmField
    var player: VideoPlayer? = null

    override fun onBind() {
        super.onBind()
        setupSeekBar()
        bindPlayer()

        // Ties playback to the host lifecycle, so the preview stops while the host is paused.
        getLifecycleOwner().lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause() {
                pausePreview()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() {
                resumePreview()
            }
        })
    }

    override fun onUnbind() {
        super.onUnbind()

        // Pause and detach the view from the player before the player is released.
        previewView?.onPause()
        previewView?.setPreviewPlayer(null);
        player?.release2()
    }

    fun bindPlayer() {
        val playerControl = player ?: return
        val project = project ?: return
        // The project is serialized to protobuf bytes and passed with its length and the player's
        // native address to the native compiler.
        val proj = project!!.toProtoBuffer().toByteArray()!!
        AECompiler.compileProjectWithPlayer(playerControl.getNativePlayerAddress(), proj, proj.size, 1)
        // Computed after compiling; showTotalTime and all later progress math use this value.
        duration = TimelineUtils.calculateDuration(project, project!!.duration)
        playerControl.setLoop2(true)
        showTotalTime(duration)

        //设置播放位置
        addToAutoDisposes(playerControl.seekFlowable.subscribe(Consumer<PlayerAction> { _ ->
            showPlayTime(playerControl.clampedPlaybackTime)
        }, StringLookupHolder.instance.errorHandler("", 112)))

        //更新播放状态
        addToAutoDisposes(playerControl.playStatusFlowable.subscribe(Consumer<PlayerStatus> { status ->
            if (cameraMode == CameraMode.MODE_PHOTO) {
                // In photo mode the button stays hidden whatever the status.
                playBtn?.visibility = View.GONE
            } else {
                // Statuses other than PLAY and PAUSE leave the visibility unchanged.
                when (status.status) {
                    VideoPlayer.PlayStatus.PLAY -> {
                        playBtn?.visibility = View.GONE
                    }
                    VideoPlayer.PlayStatus.PAUSE -> {
                        playBtn?.visibility = View.VISIBLE
                    }
                    else -> {
                    }
                }
            }
        }, StringLookupHolder.instance.errorHandler("", 115)))
        // Playback starts only after both subscriptions exist, so the first status change reaches
        // the button.
        playerControl.play()
    }

    fun setupSeekBar() {
        if (cameraMode == CameraMode.MODE_PHOTO) {
            timeLayout?.visibility = View.GONE
        }

        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    val playerControl = player ?: return
                    // Maps the bar's percent to time; progress 50 with duration 12.0 gives 6.0.
                    val seekTime = seekBar.progress * duration / 100.toFloat()
                    playerControl.seekTo(seekTime, PlayerAction.SEEKTO);
                    // Calls play again after the seek if playback was running.
                    if (playerControl.isPlaying()) {
                        playerControl.play()
                    }
                }
            }
        })
    }

    fun pausePreview() {
        player?.pause()
        previewView?.onPause()
    }

    fun resumePreview() {
        player?.play()
        previewView?.onResume()
    }

    @OnClick
    fun onPreviewClick() {
        val player = player ?: return
        if (player.isPlaying()) {
            player.pause()
        } else {
            player.play()
        }
    }

    fun showPlayTime(time: Double) {
        // Rounds to a whole unit before formatting; 3.6 becomes 4.0.
        val timeStr = TimeFormatUtils.formatTime(Math.round(time).toDouble())
        playTimeTV?.text = timeStr
        seekBar?.let {
            // The inverse of the seek mapping: 6.0 of 12.0 gives progress 50.
            it.progress = Math.round(time * 100 / duration).toInt()
        }
    }

    fun showTotalTime(time: Double) {
        val timeStr = TimeFormatUtils.formatTime(Math.round(time).toDouble())
        allTimeTV?.text = timeStr
    }
}
