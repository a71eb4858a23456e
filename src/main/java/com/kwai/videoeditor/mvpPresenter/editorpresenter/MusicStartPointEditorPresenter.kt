/*
 * Lets the user choose where inside a music file an audio clip already placed in the project
 * begins, by scrolling a waveform. onInit reads the AudioAsset from extraInfo and, for paths
 * matching MediaFileUtils.pathPattern, first runs MusicLoader. It then fills musicUsedEntity and
 * startTime/endTime, prepares the AudioPlayer and sets up the wave view. loadAudioAsset must run
 * before setupWaveView, because the wave data is read from musicUsedEntity. Each scroll end moves
 * the range and seeks the player, while resume and stop play and pause it. onDestroy writes the
 * chosen range back to the VideoEditor and pushes a step to the view model.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.media.MediaPlayer
import android.net.Uri
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import butterknife.BindView
import butterknife.OnClick
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.music.MusicEntity
import com.kwai.videoeditor.mvpModel.entity.music.MusicUsedEntity
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.widget.customView.waveview.AudioWaveView
import com.kwai.videoeditor.widget.dialog.EditorDialogType
import unnamed.AudioAsset
import unnamed.AudioPlayer
import unnamed.AudioWaveViewEntity
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.EditorDialog
import unnamed.EditorDialogManager
import unnamed.ExtraInfo
import unnamed.FadeCalculator
import unnamed.MediaFileUtils
import unnamed.MusicLoader
import unnamed.ToastUtils

/**
 * Registered as a lifecycle observer and back-press listener in onInit, and unregistered in
 * onDestroy.
 */
class MusicStartPointEditorPresenter : BasePresenter(), BackPressListener, LifecycleObserver {
    @BindView(R.id.bpc)
    lateinit var waveView : AudioWaveView
    lateinit var extraInfo: ExtraInfo
    lateinit var editorDialog: EditorDialog
    lateinit var editorActivityViewModel: EditorActivityViewModel

    var listeners: MutableList<BackPressListener>? = null

    private var audioPlayer = AudioPlayer()
    /**
     * Times in seconds within the music file; the wave view works in milliseconds, so values are
     * scaled by 1000 going in and out.
     */
    private var startTime = 0.0
    private var endTime = 0.0

    var videoEditor: VideoEditor? = null
    var videoPlayer: VideoPlayer? = null
    private var audioAsset: AudioAsset? = null
    private var musicUsedEntity = MusicUsedEntity()

    override fun onInit() {
        super.onInit()

        //注册监听
        registerObservers()

        // Without an asset nothing is loaded, audioAsset stays null, and applyMusicChanges later
        // returns at once.
        if (extraInfo.get(AUDIO_ASSET) != null) {
            (extraInfo.get(AUDIO_ASSET) as AudioAsset).let { audioAsset = it
                    // Both callbacks still load the asset and build the wave view. On success a
                    // non-empty returned path replaces the entity path after the player was
                    // prepared, so only the wave view reads the returned path.
                    if (MediaFileUtils.pathPattern.matcher(it.path ?: "").matches()) {
                        val paths = arrayListOf(it.path)
                        MusicLoader.instance.load(paths, object : MusicLoader.LoadCallback {
                            override fun onSuccess(path: String) {
                                loadAudioAsset(it)
                                if (path.isNotEmpty()) {
                                    musicUsedEntity.musicEntity.path = path
                                }
                                setupWaveView()
                            }

                            override fun onProgress(progress: Double) {
                            }

                            override fun onError(errorMessage: String) {
                                loadAudioAsset(it)
                                setupWaveView()
                            }
                        })
                    } else {
                        loadAudioAsset(it)
                        setupWaveView()
                    }
                    // Shown right away, without waiting for MusicLoader to finish.
                    EditorDialogManager.show(EditorDialogType.MUSIC_START)
                }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        //保存修改
        applyMusicChanges()

        activity.lifecycle.removeObserver(this)

        listeners?.remove(this)

        waveView?.setScrollListener(null)

        //关闭音频
        audioPlayer.release()
    }

    fun dismissEditorDialog() {
        editorDialog.dismiss()
    }

    /**
     * Converts seconds to milliseconds, e.g. duration 30 s becomes 30000 and startTime 12.5
     * becomes 12500; chorus is already in milliseconds.
     */
    fun setWaveData() {
        waveView.setData(AudioWaveViewEntity(musicUsedEntity.musicEntity.path,
                musicUsedEntity.musicEntity.duration * 1000,
                startTime * 1000,
                musicUsedEntity.musicEntity.chorus.toDouble(),
                Double.MAX_VALUE
        ))
    }

    fun initScrollListener() {
        waveView.setScrollListener(object : AudioWaveView.ScrollListener {
            // time is in milliseconds. Example: time 12000, clip length 20, file duration 25 gives
            // startTime 12 and endTime 32, clamped to 25.
            override fun onScrollEnd(time: Double) {
                startTime = time / 1000
                endTime = startTime + (audioAsset?.timeRange?.length ?: 0.0)
                if (endTime > musicUsedEntity.musicEntity.duration) {
                    endTime = musicUsedEntity.musicEntity.duration
                }
                // The player is prepared again on every scroll end. Once prepared, the listener is
                // cleared and playback seeks to the scrolled position in milliseconds.
                audioPlayer.prepare(activity, Uri.parse(musicUsedEntity.musicEntity.path),
                        MediaPlayer.OnPreparedListener {
                            audioPlayer.setOnPreparedListener(null)
                            audioPlayer.seekTo(time.toInt())
                        })
            }

            override fun onScrollStart(time: Double) {
            }

            override fun onScrolling(time: Double) {
            }

        })
    }

    private fun setupWaveView() {
        waveView.setLoading(true)
        waveView.setTitleText("")
        setWaveData()
        initScrollListener()
    }

    fun registerObservers() {
        activity.lifecycle.addObserver(this)
        listeners?.add(this)
    }

    /**
     * An empty or inverted range shows a toast and skips both the track update and the pushed
     * step.
     */
    fun applyMusicChanges() {
        val audioAsset = audioAsset ?: return

        if (startTime >= endTime) {
            ToastUtils.showToast(context, context?.getString(R.string.music_duration_hint))
            return
        }

        // Step 1. modify video editor.
        videoEditor?.let { videoEditor ->
            // 要重新判断音频时长是否比音频剩余时间长
            val audioTrack = videoEditor.project.findTrack(audioAsset.trackId)
            if (audioTrack != null) {
                // If the time left in the project is shorter than the clip, endTime is pulled back
                // by the difference. Example: project 40, fade result 25 gives 15 available; a
                // clip length of 20 cuts endTime by 5.
                val availableTime = videoEditor.project.duration -
                        FadeCalculator.instance.calculateFade(videoEditor.project, audioAsset.clipTime.start,
                                audioTrack.startTime)
                if (availableTime < audioAsset.timeRange.length) {
                    endTime -= (audioAsset.timeRange.length - availableTime)
                }
            }
        }
        // Runs even when the track was not found, using the unadjusted endTime.
        videoEditor?.updateAudioTrack(audioAsset.id, startTime, endTime, 1)
        // Step 2. push step.
        editorActivityViewModel.pushStep(activity.getString(R.string.back_step_tips,
                activity.getString(R.string.music_update)))
    }

    @OnClick(R.id.jy)
    fun clickOnSetValue() {
        dismissEditorDialog()
    }


    /**
     * 消费返回事件
     */
    override fun onBackPressed(): Boolean {
        dismissEditorDialog()
        // Returning true consumes the back press, so only the dialog closes.
        return true
    }

    /**
     * 恢复播放
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    fun onResume() {
        audioPlayer.play()
    }

    /**
     * 停止播放
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    fun onStop() {
        audioPlayer.pause()
    }

    /**
     * 加载AudioAsset
     */
    private fun loadAudioAsset(audioAsset: AudioAsset) {
        // Start and end come from the asset's own timeRange, before any trimming.
        musicUsedEntity = buildMusicUsedEntity(audioAsset)
        startTime = audioAsset.timeRange.start
        endTime = audioAsset.timeRange.end

        videoEditor?.let { videoEditor ->
            // 要判断音频时长是否比音频剩余时间长
            val audioTrack = videoEditor.project.findTrack(audioAsset.trackId)
            if (audioTrack != null) {
                val availableTime = videoEditor.project.duration -
                        FadeCalculator.instance.calculateFade(videoEditor.project, audioAsset.clipTime.start,
                                audioTrack.startTime)
                if (availableTime < audioAsset.timeRange.length) {
                    endTime -= (audioAsset.timeRange.length - availableTime)
                    // Unlike applyMusicChanges, this writes the trimmed end back into the asset.
                    // That shortens timeRange.length, which onScrollEnd and applyMusicChanges read
                    // later.
                    audioAsset.timeRange.end = endTime
                }
            }
        }
        audioPlayer.prepare(activity, Uri.parse(musicUsedEntity.musicEntity.path),
                MediaPlayer.OnPreparedListener {
                    audioPlayer.setOnPreparedListener(null)
                    // Seeks to startTime converted to milliseconds, so playback begins at the
                    // clip's current start.
                    it.seekTo((startTime * 1000).toInt())
                })
        audioPlayer.setVolume(audioAsset.volume.toFloat())
    }

    fun buildMusicUsedEntity(audioAsset: AudioAsset): MusicUsedEntity {
        val musicUsedEntity = MusicUsedEntity()
        musicUsedEntity.apply {
            id = audioAsset.id
            channelId = audioAsset.channelId
            channelName = audioAsset.channelName
            musicEntity = MusicEntity().apply {
                encryptId = audioAsset.encryptId
                name = audioAsset.name
                path = audioAsset.path
                duration = audioAsset.fileDuration.duration
                val chorusTimes = audioAsset.chorusTimes
                // Only the first chorus time is used, converted from seconds to milliseconds, e.g.
                // 45.2 becomes 45200; it is 0 when there is none.
                chorus = if (chorusTimes != null && chorusTimes.isNotEmpty()) {
                    (chorusTimes[0] * 1000).toLong()
                } else {
                    0L
                }
                // type keeps the MusicEntity default when the string is empty.
                if (audioAsset.typeString.isNotEmpty()) {
                    type = audioAsset.typeString.toInt()
                }
            }
        }
        return musicUsedEntity
    }

    companion object {
        /**
         * Key under which the presenter looks up the AudioAsset in extraInfo.
         */
        private const val AUDIO_ASSET = "audioAsset"
    }

}
