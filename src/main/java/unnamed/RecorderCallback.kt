package unnamed

import com.kwai.camerasdk.video.VideoFrame

/** Hears a recording's frames and its stop. */
interface RecorderCallback {
    /** A frame was recorded; [frameDuration] is how long the recording has run, in ms. */
    fun onFrame(frameDuration: Long, timestamp: Long, keyFrame: Boolean, frame: VideoFrame)

    /** The recording stopped with [code] (0 when it went well). */
    fun onRecordingStopped(code: Int, message: String, stats: RecordingStats)
}
