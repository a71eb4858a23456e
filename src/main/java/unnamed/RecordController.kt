/*
 * Records 16-bit mono PCM on a writer thread into a WAV file whose 44-byte header is written last.
 * startRecord fills the shared state (file, startTime, audioRecord, the recording flag), starts
 * the thread and plays the video. stopRecord clears the flag, pauses, waits for the thread, frees
 * the recorder and adds the file as a record asset. Each call returns early in the wrong state.
 */
package unnamed

import android.app.Activity
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.proto.kn.AudioFilterModel
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile

/**
 * Voice-over: records the microphone while the video plays and, once stopped, puts the take on
 * the timeline as a record track starting where the recording began. Takes are 16-bit mono WAV
 * files in the resource folder.
 */
class RecordController(private val hostActivity: Activity?) : BasePresenter() {
    var videoEditor: VideoEditor? = null
    var videoPlayer: VideoPlayer? = null

    private var audioFilter: AudioFilterModel? = null
    private var audioRecord: AudioRecord? = null
    private var thread: Thread? = null
    /**
     * Written on the caller's thread and read by the writer thread's loop, which ends once it
     * turns false.
     */
    @Volatile
    private var recording = false
    private var startTime = 0.0
    private var file: File? = null

    fun isRecording(): Boolean = recording

    fun setAudioFilter(filter: AudioFilterModel?) {
        audioFilter = filter
    }

    fun startRecord() {
        if (recording) {
            return
        }
        // Bytes per read: the device minimum, but at least 44100 / 10 * 2 = 8820, a tenth of a
        // second of 16-bit samples.
        val bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
            .coerceAtLeast(SAMPLE_RATE / 10 * 2)
        val record = try {
            AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize)
        } catch (e: RuntimeException) {
            ErrorReporter.report("RecordController", 0, e)
            return
        }
        // A recorder that failed to set up is released, and recording does not start.
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            record.release()
            return
        }
        val dir = File(EditorResManager.getResDir(), "record").apply { mkdirs() }
        val target = File(dir, "record_${System.currentTimeMillis()}.wav")
        file = target
        // Player position where the take will be placed on the timeline; 0.0 without a player.
        startTime = videoPlayer?.getCurrentTime() ?: 0.0
        audioRecord = record
        recording = true
        record.startRecording()
        thread = Thread {
            FileOutputStream(target).use { out ->
                out.write(ByteArray(WAV_HEADER_SIZE))
                val buffer = ByteArray(bufferSize)
                while (recording) {
                    val read = record.read(buffer, 0, buffer.size)
                    if (read > 0) {
                        out.write(buffer, 0, read)
                    }
                }
            }
            writeWavHeader(target)
        }.also { it.start() }
        videoPlayer?.play()
    }

    fun stopRecord() {
        if (!recording) {
            return
        }
        recording = false
        videoPlayer?.pause()
        // Waits until the writer has left its loop and written the header, so the length read
        // below covers every sample.
        thread?.join()
        thread = null
        audioRecord?.stop()
        audioRecord?.release()
        audioRecord = null
        val take = file ?: return
        // Two bytes per sample: a file of 88244 bytes gives (88244 - 44) / 2 / 44100 = 1.0 s. A
        // file no longer than the header gives 0 and is deleted.
        val seconds = (take.length() - WAV_HEADER_SIZE).coerceAtLeast(0) / 2.0 / SAMPLE_RATE
        if (seconds <= 0) {
            take.delete()
            return
        }
        val asset = AudioAsset.newInstance()
        asset.setPath(take.absolutePath)
        asset.setType(AudioAsset.TYPE_RECORD)
        asset.setFileDuration(seconds)
        asset.setSourceRange(TimeRange(0.0, seconds))
        asset.setDisplayRange(TimeRange(startTime, startTime + seconds))
        videoEditor?.addAudioAsset(asset)
    }

    /** Ends the session: a take still running is stopped and kept. */
    fun finishRecord() {
        stopRecord()
    }

    fun release() {
        stopRecord()
    }

    override fun onDestroy() {
        release()
        super.onDestroy()
    }

    private fun writeWavHeader(target: File) {
        val dataSize = (target.length() - WAV_HEADER_SIZE).toInt()
        RandomAccessFile(target, "rw").use { raf ->
            val header = java.nio.ByteBuffer.allocate(WAV_HEADER_SIZE).order(java.nio.ByteOrder.LITTLE_ENDIAN)
            // The RIFF size counts everything after its own 8 bytes: the 36 remaining header bytes
            // plus the data.
            header.put("RIFF".toByteArray()).putInt(36 + dataSize).put("WAVE".toByteArray())
            header.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(SAMPLE_RATE)
                .putInt(SAMPLE_RATE * 2).putShort(2).putShort(16)
            header.put("data".toByteArray()).putInt(dataSize)
            raf.seek(0)
            raf.write(header.array())
        }
    }

    companion object {
        private const val SAMPLE_RATE = 44100
        private const val WAV_HEADER_SIZE = 44
    }
}
