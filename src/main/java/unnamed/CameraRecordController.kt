/*
 * Records video in segments on a dedicated handler thread and keeps a background music player in
 * step with them. The public request* methods check captureState and queue a message, and
 * handleMessage runs the matching private method on that thread. Recording starts through
 * cameraSession with recordingCallback, which posts frame and stop events back to the same thread.
 * There, segments, recordedDuration and musicPositionMs are updated, and captureState moves to
 * whatever nextState was set before the stop. start() must run first because handler stays null
 * until then, and release() quits the thread and lets start() build a new one.
 */
package unnamed

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.kwai.video.player.IMediaPlayer
import com.kwai.videoeditor.mvpModel.entity.effects.EffectTemplateEntity
import com.kwai.videoeditor.mvpModel.entity.music.MusicUsedEntity
import com.kwai.videoeditor.mvpModel.entity.photopick.CameraViewModel
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.CaptureState
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.PreviewState
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.VideoSegment
import com.kwai.videoeditor.utils.MediaFileUtil
import com.kwai.camerasdk.video.VideoFrame

class CameraRecordController(
        private val cameraSession: CameraSession,
        private val cameraViewModel: CameraViewModel
) : Handler.Callback {
    companion object {
        /**
         * Volume for both channels whenever music is not muted; muting sets 0.
         */
        private const val MUSIC_VOLUME = 0.8f
        /**
         * Tolerance for reaching the limit: with maxDuration 15000 a finished recording counts as
         * full once recordedDuration passes 14500.
         */
        private const val COMPETE_DELTA = 500L

        /**
         * Message codes dispatched by handleMessage, so each must stay distinct; reset() drops
         * pending START, PAUSE, STOP and RESET but leaves the rest queued.
         */
        private const val START_RECORDING = 4097
        private const val PAUSE_RECORDING = 4098
        private const val STOP_RECORDING = 4099
        private const val RESET = 4100
        private const val LAST_SEGMENT = 4101
        private const val DELETE_ALL = 4102
        private const val RELEASE = 4103
        private const val RESUME_MUSIC = 8193
        private const val PAUSE_MUSIC = 8194
    }

    /**
     * Null before start() and after release(), so every handler?. call is a no-op outside that
     * window.
     */
    private var handler: Handler? = null

    var recordListener: RecordListener? = null
    /**
     * Sum of the kept segments' durations; it grows when a segment stops and shrinks when one is
     * deleted or discarded.
     */
    var recordedDuration: Long = 0
    /**
     * Upper limit checked on each frame against maxDuration minus 300 and at completion against
     * maxDuration minus COMPETE_DELTA.
     */
    var maxDuration: Int = 0
    /**
     * Ordered oldest to newest; the same list object is handed to the listener on the main thread.
     */
    val segments = mutableListOf<VideoSegment>()
    var musicUsed: MusicUsedEntity? = null
    /**
     * Recording speed; music and face magic get the inverse, so a speed of 2 plays music at 0.5.
     */
    var speed = 1f
    var effectTemplate: EffectTemplateEntity? = null
    private var audioPlayer: KwaiAudioPlayer? = null
    var musicMuted = false
    /**
     * Music position where the next segment should begin; it advances by each segment's duration
     * and is rewound when a segment is removed.
     */
    private var musicPositionMs = 0L

    /**
     * captureState is applied now, while nextState is the target read in onRecordingStopped once
     * an asynchronous stop completes.
     */
    var captureState = CaptureState.STATE_CREATED
    var nextState = CaptureState.STATE_IDLE
    /**
     * Read only by resumeIfNeeded, where true keeps the music from resuming.
     */
    var interrupted = false

    /**
     * Given to startRecordingWithConfig; both methods post to handler, so every state change
     * happens on the recording thread.
     */
    private val recordingCallback =
            object : RecorderCallback {

                // 视频帧就会回调
                override fun onFrame(frameDuration: Long, timestamp: Long, keyFrame: Boolean, frame: VideoFrame) {

                    handler?.post {
                        // Auto-stop near the limit: with maxDuration 15000, recordedDuration 14000
                        // and frameDuration 800, 14800 is above 14700, so recording stops.
                        if (recordedDuration + frameDuration > maxDuration - 300) {
                            stopRecording()
                        }
                        LanguageUtil.runOnMainThread {
                            recordListener?.onProgress(recordedDuration, segments, frameDuration)
                        }
                    }
                }

                // 视频录制暂停停止就会回调，
                override fun onRecordingStopped(code: Int, message: String, stats: RecordingStats) {

                    handler?.post {
                        // Stops that arrive outside RECORDING are ignored, so no segment is added
                        // for them.
                        if (captureState == CaptureState.STATE_RECORDING) {
                            // Added before the result code is checked; a failed segment is
                            // subtracted again in discardLastSegment.
                            recordedDuration += stats.duration

                            val segment = VideoSegment(stats.path, stats.duration)
                            musicUsed?.musicEntity?.run {
                                // Music duration and startPos are in seconds and become ms here,
                                // so a startPos of 2.7 gives 2700.
                                val musicDurationMs = (duration * 1000).toLong()
                                var startMs = ((musicUsed?.startPos ?: 0.0) * 1000).toLong()

                                segment.musicData = musicUsed
                                // The position at this segment's start is kept so that deleting it
                                // can rewind the music there.
                                segment.musicStartPos = musicPositionMs
                                segment.recordMusic = effectTemplate?.recordAudio == 1

                                musicPositionMs += stats.duration

                                // Wraps inside the track: with a track of 30000 and startPos 2.7
                                // (2700), a position of 28000 plus 5000 gives 33000, so 3000 plus
                                // 2700 becomes 5700.
                                if (musicDurationMs > 0 && musicPositionMs > musicDurationMs) {
                                    musicPositionMs %= musicDurationMs
                                    musicPositionMs += startMs
                                }

                                // With zero or negative duration no wrap is possible, and an
                                // analytics event records whatever name, duration and path exist.
                                if (musicDurationMs <= 0) {
                                    val param = mutableMapOf<String, String>()
                                    name?.let {
                                        param["music_name"] = it
                                    }
                                    param["music_duration"] = duration.toString()
                                    path?.let {
                                        param["music_path"] = it
                                    }
                                    Analytics.logEvent("camera_duration_zero", param)
                                }
                            }

                            // Music pauses between segments; the segment is added first so that
                            // discardLastSegment can remove it again.
                            audioPlayer?.pause()
                            segments.add(segment)

                            // A segment is kept only for code 0 and a non-zero duration; otherwise
                            // it is removed and onRecordFailed is reported with the code.
                            if (code == 0 && stats.duration != 0L) {
                                LanguageUtil.runOnMainThread {
                                    recordListener?.onSegmentAdded(recordedDuration, segments, segment)
                                }
                            } else {
                                discardLastSegment(code)
                            }

                            when {
                                nextState == CaptureState.STATE_COMPLETED -> {
                                    captureState = CaptureState.STATE_COMPLETED
                                    // reachMax is true past maxDuration minus COMPETE_DELTA.
                                    if (recordedDuration > maxDuration - COMPETE_DELTA) {
                                        LanguageUtil.runOnMainThread {
                                            recordListener?.onRecordingFinished(true, recordedDuration, segments)
                                        }
                                    } else {
                                        LanguageUtil.runOnMainThread {
                                            recordListener?.onRecordingFinished(false, recordedDuration, segments)
                                        }
                                    }
                                }
                                nextState == CaptureState.STATE_PAUSED -> {
                                    captureState = CaptureState.STATE_PAUSED
                                }
                                // An IDLE target comes from reset() during recording; reset runs
                                // again here and clears the segment that was just added.
                                nextState == CaptureState.STATE_IDLE || nextState == CaptureState.STATE_COMPLETED -> {
                                    captureState = nextState
                                    reset()
                                }
                            }
                        }
                    }

                }
            }


    /**
     * Runs on the handler thread. Returning false lets the Handler's own handleMessage run as
     * well, and a plain Handler does nothing there.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            START_RECORDING -> {
                startRecording()
            }
            PAUSE_RECORDING -> {
                pauseRecording()
            }
            STOP_RECORDING -> {
                stopRecording()
            }
            RESET -> {
                reset()
            }
            LAST_SEGMENT -> {
                deleteLastSegment()
            }
            DELETE_ALL -> {
                deleteAllSegments()
            }
            RELEASE -> {
                release()
            }
            RESUME_MUSIC -> {
                resumeMusic()
            }
            PAUSE_MUSIC -> {
                pauseMusic()
            }
        }
        return false
    }

    /**
     * RELEASE is queued behind any pending messages, so those run before the thread quits.
     */
    @Synchronized
    fun requestRelease() {
        handler?.apply {
            sendEmptyMessage(RELEASE)
        }
    }

    /**
     * Sets CREATED first so that start() can later create a new thread, then frees the player and
     * quits the looper; the null handler makes later requests no-ops.
     */
    fun release() {
        nextState = CaptureState.STATE_CREATED
        captureState = nextState

        reset()
        audioPlayer?.stop()
        audioPlayer?.release()
        val previewState = PreviewState.STATE_STOPPED
        handler?.looper?.quit()
        handler?.looper?.thread?.interrupt()
        handler = null
        recordListener = null
    }

    @Synchronized
    fun requestReset() {
        // A reset is only accepted while a session has begun: RECORDING, PAUSED or COMPLETED.
        if (captureState == CaptureState.STATE_RECORDING ||
                captureState == CaptureState.STATE_PAUSED ||
                captureState == CaptureState.STATE_COMPLETED) {
            handler?.sendEmptyMessage(RESET)
        }
    }

    fun seekMusic() {
        audioPlayer?.seekTo(musicPositionMs)
    }

    /**
     * Clears the session. The first segment's music goes back to the view model, speed returns to
     * 1 and pending record messages are dropped. When RECORDING, it asks the recorder to stop;
     * nextState IDLE then makes onRecordingStopped reset again.
     */
    fun reset() {
        nextState = CaptureState.STATE_IDLE

        if (segments.isNotEmpty()) {
            // The first segment holds the music chosen before recording began.
            val first = segments.removeAt(0)
            LanguageUtil.runOnMainThread { cameraViewModel.setMusicData(first.musicData) }
        }

        segments.clear()

        recordedDuration = 0

        audioPlayer?.setSpeed(1.0f)
        cameraSession.faceMagic?.setPlaybackRate(1.0f)

        cameraSession.faceMagic?.controller()?.reset()

        val musicOff = cameraViewModel.musicOff.value == true
        // Volume follows the view model's musicOff flag, and a missing value counts as not muted.
        updateMusicVolume(musicOff)

        // 移除尚未处理的消息
        handler?.apply {
            removeMessages(START_RECORDING)
            removeMessages(PAUSE_RECORDING)
            removeMessages(STOP_RECORDING)
            removeMessages(RESET)
        }

        when {
            // PAUSED or COMPLETED becomes IDLE at once, and the listener gets duration 0 and an
            // empty list.
            captureState == CaptureState.STATE_PAUSED ||
                    captureState == CaptureState.STATE_COMPLETED -> {
                captureState = CaptureState.STATE_IDLE
                LanguageUtil.runOnMainThread {
                    recordListener?.onSegmentsChanged(recordedDuration, segments)
                }
            }
            captureState == CaptureState.STATE_RECORDING -> {
                cameraSession.daenerys?.c()?.stopRecording(true)
            }
        }
    }

    /**
     * Needs music to be set and a state other than PAUSED; the return leaves the whole function,
     * and start is skipped when the player is already playing.
     */
    private fun resumeMusic() {
        val previewState = PreviewState.STATE_RESUMED
        musicUsed?.run {
            if (captureState == CaptureState.STATE_PAUSED) {
                return
            }
            audioPlayer?.apply {
                if (!isPlaying()) {
                    start()
                }
            }
        }
    }

    @Synchronized
    fun requestStartRecording() {
        // Recording can start fresh from IDLE or continue after a pause.
        if (captureState == CaptureState.STATE_IDLE ||
                captureState == CaptureState.STATE_PAUSED) {
            handler?.sendEmptyMessage(START_RECORDING)
        }
    }

    @Synchronized
    fun resumeIfNeeded() {
        // Runs on the caller's thread, not through handler, and is skipped before start() or while
        // interrupted.
        if (captureState != CaptureState.STATE_CREATED) {
            if (!interrupted) {
                resumeMusic()
            }
        }
    }

    /**
     * Restarts the music and effect at the current position, picks a rotation and audio source,
     * and starts the recorder. captureState becomes RECORDING only if the recorder accepts.
     */
    private fun startRecording() {
        if (captureState == CaptureState.STATE_RECORDING) return
        nextState = CaptureState.STATE_RECORDING
        // 第一段录制資源初始化
        if (segments.isEmpty()) {
            // The effect controller is reset only for the first segment, so effects carry on
            // across later segments.
            cameraSession.faceMagic?.controller()?.reset()
        }
        
        var cameraController = cameraSession.cameraController
        cameraController?.resumePreview()

        // 恢复音乐播放位置
        audioPlayer?.seekTo(musicPositionMs)

        val dstFile = MediaFileUtil.createShootFilePath(MediaFileUtil.MediaFileType.VIDEO_FILE_TYPE)

        // A listener value of -1 means no preference, so the sensor's display angle is used, or 0
        // when that is unavailable.
        var rotation = recordListener?.orientation() ?: -1
        if (rotation == -1) {
            rotation = cameraSession.faceDetectorContext?.sensorController?.getDisplayOrientationAngle() ?: 0
        }
// 录制声音
        if (musicUsed == null || effectTemplate?.recordAudio == 1) {
            // The microphone is captured when there is no music or the template's recordAudio is
            // 1; otherwise it is stopped.
            cameraSession.audioController?.startCapture()
        } else {
            cameraSession.audioController?.stopCapture()
        }
        audioPlayer?.setSpeed(1 / speed)
        audioPlayer?.start()
        cameraSession.faceMagic?.setPlaybackRate(1 / speed)

        val isUseHWEncode = CameraSdkKit.getInstance().useHWEncode
        val recordingConfig = RecordingConfig(dstFile, isUseHWEncode)
        recordingConfig.rotation = rotation
        recordingConfig.setAudioEnabled(true)
        recordingConfig.speed = speed
        recordingConfig.setFrameInterval(250L)

        // The result is null when daenerys or c() is null, and that counts as failure below.
        val isStart = cameraSession.daenerys?.c()?.startRecordingWithConfig(recordingConfig, recordingCallback)

        if (isStart == true) {
            // 恢复音乐音量
           updateMusicVolume(false)

            captureState = CaptureState.STATE_RECORDING
            LanguageUtil.runOnMainThread {
                recordListener?.onRecordingStarted()
            }
        } else {
            // On failure the microphone and music stop and onRecordFailed gets code -1, while
            // captureState stays as it was.
            cameraSession.audioController?.stopCapture()
            audioPlayer?.stop()
            LanguageUtil.runOnMainThread {
                recordListener?.onRecordFailed(recordedDuration, segments, -1)
            }
        }
    }


    @Synchronized
    fun requestPause() {
        // Pause is only accepted while recording.
        if (captureState == CaptureState.STATE_RECORDING) {
            handler?.sendEmptyMessage(PAUSE_RECORDING)
        }
    }

    @Synchronized
    fun requestPauseMusic() {
        // Runs directly on the caller's thread; only the CREATED state is excluded.
        if (captureState != CaptureState.STATE_CREATED) {
            pauseMusic()
        }
    }

    private fun pauseMusic() {
        val previewState = PreviewState.STATE_STOPPED
        audioPlayer?.apply {
            if (isPlaying()) {
                pause()
            }
        }
    }

    /**
     * The stop is asynchronous; onRecordingStopped reads nextState PAUSED once the segment is
     * finished.
     */
    private fun pauseRecording() {
        nextState = CaptureState.STATE_PAUSED
        cameraSession.daenerys?.c()?.stopRecording(true)
    }

    /**
     * Plays only when music and a template are both set and recording is not paused.
     */
    private fun startMusic() {
        val music = musicUsed
        if (music != null) {
            if (effectTemplate == null) {
                return
            }

            if (captureState == CaptureState.STATE_PAUSED) {
                return
            }

            audioPlayer?.start()
        }
    }

    /**
     * Deletes every segment file and gives the first segment's music back to the view model. The
     * list is empty after clear, so the controller always ends in IDLE through reset().
     */
    private fun deleteAllSegments() {
        if (segments.isNotEmpty()) {
            for (segment in segments) {
                MediaFileUtils.deleteFile(segment.filePath)
            }
            val first = segments.removeAt(0)
            segments.clear()
            recordedDuration = 0
            LanguageUtil.runOnMainThread { cameraViewModel.setMusicData(first.musicData) }
            LanguageUtil.runOnMainThread {
                recordListener?.onSegmentsChanged(recordedDuration, segments)
            }

            if (segments.isEmpty()) {
                nextState = CaptureState.STATE_IDLE
                captureState = nextState
                reset()
            }
        }
    }

    fun requestDeleteAll() {
        // Deleting all is allowed only after a pause or completion.
        if (captureState == CaptureState.STATE_PAUSED ||
                captureState == CaptureState.STATE_COMPLETED) {
            handler?.sendEmptyMessage(DELETE_ALL)
        }
    }

    @Synchronized
    fun requestDeleteLast() {
        // Only the newest segment can be removed, and only while paused.
        if (captureState == CaptureState.STATE_PAUSED) {
            handler?.sendEmptyMessage(LAST_SEGMENT)
        }
    }

    /**
     * Removes the newest segment, subtracts its duration, rewinds the music to where it started,
     * deletes its file and gives face magic the new total.
     */
    private fun deleteLastSegment() {
        if (segments.isNotEmpty()) {
            val segment = segments.removeAt(segments.size - 1)
            recordedDuration -= segment.duration
            restoreSegment(segment)

            MediaFileUtils.deleteFile(segment.filePath)

            cameraSession.faceMagic?.setRecordedDuration(recordedDuration)

            LanguageUtil.runOnMainThread {
                recordListener?.onSegmentsChanged(recordedDuration, segments)
            }

            if (segments.isEmpty()) {
                nextState = CaptureState.STATE_IDLE
                captureState = nextState
                reset()
            }
        }
    }

    fun isRecording(): Boolean {
        return captureState == CaptureState.STATE_RECORDING
    }

    @Synchronized
    fun start() {
        // Creates the thread only once per CREATED state, so repeated calls do nothing.
        if (captureState == CaptureState.STATE_CREATED) {
            val thread = HandlerThread("CameraRecordThread")
            thread.start()
            handler = Handler(thread.looper, this)

            captureState = CaptureState.STATE_IDLE
        }
    }

    /**
     * Undoes a failed segment like deleteLastSegment, but reports onRecordFailed with the
     * recorder's code and leaves face magic's duration unchanged.
     */
    private fun discardLastSegment(code: Int) {
        if (segments.isNotEmpty()) {
            val segment = segments.removeAt(segments.size - 1)
            recordedDuration -= segment.duration
            restoreSegment(segment)
            MediaFileUtils.deleteFile(segment.filePath)

            LanguageUtil.runOnMainThread {
                recordListener?.onRecordFailed(recordedDuration, segments, code)
            }

            if (segments.isEmpty()) {
                nextState = CaptureState.STATE_IDLE
                captureState = nextState
                reset()
            }
        }
    }

    /**
     * Changes music only in IDLE or PAUSED; COMPLETED passes the outer check but reaches nothing.
     * The caller's object is copied so later edits do not reach it.
     */
    fun updateMusicUsed(music: MusicUsedEntity?) {

        if (captureState == CaptureState.STATE_IDLE ||
                captureState == CaptureState.STATE_PAUSED ||
                captureState == CaptureState.STATE_COMPLETED
        ) {

            if (captureState == CaptureState.STATE_IDLE || captureState == CaptureState.STATE_PAUSED) {
                // playPos is in seconds, so 1.5 becomes 1500.
                val musicPlayPos = ((music?.playPos ?: 0.0) * 1000).toLong()
                // The player restarts when the same entity is chosen again at the current
                // position, or when the file path differs.
                if (music?.musicEntity == musicUsed?.musicEntity && musicPositionMs == musicPlayPos) {
                    playMusic(music?.musicEntity?.path, musicPlayPos)
                } else {
                    if (musicUsed?.musicEntity?.path != music?.musicEntity?.path) {
                        playMusic(music?.musicEntity?.path, musicPlayPos)
                    }
                }

                // 复制一份，避免与调用方共用同一对象
                musicUsed = copyMusicUsed(music)
                // The stored copy's playPos is reset to startPos, while musicPositionMs keeps the
                // caller's play position.
                musicUsed?.playPos = musicUsed?.startPos ?: 0.0
                musicPositionMs = musicPlayPos
                audioPlayer?.seekTo(musicPositionMs)

                if (effectTemplate != null) {
                    cameraSession.faceMagic?.controller()?.reset()
                    startMusic()
                }
            }
        }
    }

    fun applyEffectTemplate(template: EffectTemplateEntity?) {

        // Templates can only change before recording starts.
        if (captureState != CaptureState.STATE_IDLE) {
            return
        }

        if (captureState == CaptureState.STATE_IDLE) {   //before recording
            effectTemplate = template
            cameraSession.faceMagic?.applyEffect(template)
            cameraSession.faceMagic?.controller()?.closeMagicAudio()
            startMusic()
        }
    }

    /**
     * A null value counts as not muted, and the call is ignored until start() has run.
     */
    fun updateMusicVolume(musicOff: Boolean?) {
        if (captureState != CaptureState.STATE_CREATED) {
            musicMuted = musicOff ?: false
            if (musicMuted) {
                audioPlayer?.setVolume(0.0f, 0.0f)
            } else {
                audioPlayer?.setVolume(MUSIC_VOLUME, MUSIC_VOLUME)
            }
        }
    }

    /**
     * Creates the player on first use and releases it before each play; a null path leaves it
     * released. Errors are reported rather than thrown.
     */
    private fun playMusic(musicPath: String?, startMs: Long) {
        audioPlayer ?: run {
            audioPlayer = KwaiAudioPlayer()
        }
        audioPlayer?.release()
        musicPath?.let {
            try {
                audioPlayer?.playFile(it, startMs)
                updateMusicVolume(cameraViewModel.musicOff.value == true)
                audioPlayer?.setOnCompletionListener(object : IMediaPlayer.OnCompletionListener {
                    override fun onCompletion(player: IMediaPlayer?) {
                        // On completion the music loops from startPos.
                        val startMs = ((musicUsed?.startPos ?: 0.0) * 1000).toLong()
                        audioPlayer?.seekTo(startMs)
                        audioPlayer?.start()
                    }
                })
            } catch (e: Exception) {
                ExceptionReporter.report(e)
            }
        }
    }

    /**
     * Also called from onFrame on the handler thread. From PAUSED it finishes at once, moving to
     * IDLE if nothing was recorded. From RECORDING it sets nextState COMPLETED, and the finish is
     * reported in onRecordingStopped.
     */
    private fun stopRecording() {
        when {
            captureState == CaptureState.STATE_PAUSED -> {
                if (segments.isEmpty()) {
                    captureState = CaptureState.STATE_IDLE
                } else {
                    captureState = CaptureState.STATE_COMPLETED
                    LanguageUtil.runOnMainThread {
                        recordListener?.onRecordingFinished(false, recordedDuration, segments)
                    }
                }
            }
            captureState == CaptureState.STATE_RECORDING -> {
                nextState = CaptureState.STATE_COMPLETED
                cameraSession.daenerys?.c()?.stopRecording(true)
                cameraSession.audioController?.stopCapture()
            }
        }
    }

    @Synchronized
    fun requestStop() {
        // A stop is only accepted while a session has segments in progress: PAUSED or RECORDING.
        if (captureState == CaptureState.STATE_PAUSED || captureState == CaptureState.STATE_RECORDING) {
            handler?.sendEmptyMessage(STOP_RECORDING)
        }
    }

    /**
     * Rewinds music to the segment's start. If that segment used different music (compared with
     * !=), it switches and pushes a copy to the view model on the main thread; otherwise it just
     * seeks the player.
     */
    private fun restoreSegment(segment: VideoSegment) {
        musicPositionMs = segment.musicStartPos
        if (segment.musicData != musicUsed) {
            musicUsed = segment.musicData

            LanguageUtil.runOnMainThread {
                musicUsed?.playPos = musicPositionMs / 1000.0
                cameraViewModel.setMusicData(copyMusicUsed(segment.musicData))
            }
        } else {
            audioPlayer?.seekTo(musicPositionMs)
        }
    }

    /**
     * Copies the fields into a new entity but shares the same musicEntity reference; null gives
     * null.
     */
    private fun copyMusicUsed(oldMusicRef: MusicUsedEntity?): MusicUsedEntity? {
        return oldMusicRef?.run {
            MusicUsedEntity().also {
                it.musicEntity = this.musicEntity
                it.startPos = this.startPos
                it.endPos = this.endPos
                it.playPos = this.playPos
                it.id = this.id
                it.channelId = this.channelId
                it.channelName = this.channelName
            }
        }
    }

    /**
     * Every event method is called through runOnMainThread, while orientation() is called on the
     * handler thread and returns -1 for no preference.
     */
    interface RecordListener {
        fun onSegmentsChanged(recordDuration: Long, segments: MutableList<VideoSegment>)
        fun onRecordFailed(recordDuration: Long, segments: MutableList<VideoSegment>, code: Int)
        fun onProgress(recordDuration: Long, segments: MutableList<VideoSegment>, duration: Long)
        fun onSegmentAdded(duration: Long, segments: List<VideoSegment>, segment: VideoSegment)
        fun onRecordingFinished(reachMax: Boolean, duration: Long, segments: MutableList<VideoSegment>)
        fun onRecordingStarted()
        fun orientation(): Int
    }
}
