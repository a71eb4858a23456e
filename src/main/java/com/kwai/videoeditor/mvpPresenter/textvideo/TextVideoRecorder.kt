/*
 * Keeps one flat list of loudness samples for all recorded segments and a list of segments, each
 * owning a contiguous, ordered run of that list plus its own audio file. startRecord opens a
 * MediaRecorder and an empty segment. A main-looper runnable then appends one sample per tick and
 * extends the open segment until stopRecord or the overall limit ends it. Playback chains one
 * MediaPlayer per segment through completion callbacks. Deletion removes a segment's samples and
 * shifts later segments' indices down. A single status field keeps recording, playback and
 * deletion from overlapping.
 */
package com.kwai.videoeditor.mvpPresenter.textvideo

import android.content.Context
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import unnamed.AppContext
import unnamed.Logger2
import java.io.File

/**
 * Records the voice for a text video in segments, one file each. While recording it samples the
 * loudness every [Config.segmentDuration] ms; each sample is one item of the amplitude list, and a
 * segment covers the items from its startIndex to its endIndex. Segments play back one after
 * another from any point, and can be deleted.
 */
class TextVideoRecorder(private val listener: RecorderListener) {

    /**
     * Recording, playback and deletion start only from IDLE, and each path returns here when it
     * ends or fails.
     */
    enum class Status {
        IDLE,
        RECORDING,
        PLAYING
    }

    interface RecorderListener {
        /**
         * Called by the sampler after the limit has already stopped recording, so status is IDLE
         * by then.
         */
        fun onTimeLimitReached()

        fun onRecordsLoaded(amplitudeData: ArrayList<Int>, records: ArrayList<RecordSegment>)

        /**
         * Sent after each sample, stop and deletion; the lists are copies, but the segments in
         * them are the live objects, whose indices shift on later deletions.
         */
        fun onRecordsUpdated(amplitudeData: ArrayList<Int>, records: ArrayList<RecordSegment>)
    }

    class Config(val segmentDuration: Long, val maxDuration: Long)

    /**
     * startIndex and endIndex are inclusive positions in the amplitude list, and endIndex =
     * startIndex - 1 marks a segment with no samples yet; equality is by identity, which contains
     * and indexOf rely on.
     */
    class RecordSegment(var startIndex: Long, var endIndex: Long, val filePath: String) {

        class Result(val filePath: String, val duration: Double)

        /**
         * Example: a segment spanning samples 10 to 29 holds 20 samples, so its duration is 20 *
         * 100 / 1000.0 = 2.0 s; the +1 comes from the inclusive span.
         */
        object Resolver {
            /** The segment's file and its length in seconds. */
            fun result(segment: RecordSegment): Result =
                Result(segment.filePath, (segment.endIndex - segment.startIndex + 1) * config.segmentDuration / 1000.0)
        }

        companion object {
            val resolver = Resolver
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    private val amplitudes = ArrayList<Int>()
    private val records = ArrayList<RecordSegment>()
    private var status = Status.IDLE
    private var mediaRecorder: MediaRecorder? = null
    private var player: MediaPlayer? = null
    /**
     * The segment being recorded; null when idle, which makes a stray sampler run return at once.
     */
    private var current: RecordSegment? = null
    private val recordDir = File(AppContext.getContext().cacheDir, "text_video_record")

    private val sampler = object : Runnable {
        override fun run() {
            val segment = current ?: return
            // maxAmplitude reports the peak since its previous call, so each sample covers one
            // tick; 0 if the recorder is gone.
            amplitudes.add(mediaRecorder?.maxAmplitude ?: 0)
            segment.endIndex = (amplitudes.size - 1).toLong()
            listener.onRecordsUpdated(ArrayList(amplitudes), ArrayList(records))
            // The limit counts the samples of all segments together: with 100 ms ticks and a
            // 300000 ms maximum, the 3000th sample stops recording, whichever segment it falls in.
            if (amplitudes.size * config.segmentDuration >= config.maxDuration) {
                stopRecord()
                listener.onTimeLimitReached()
            } else {
                // Reposting after each run makes sampling a chain, which removeCallbacks in
                // stopRecord cuts.
                handler.postDelayed(this, config.segmentDuration)
            }
        }
    }

    fun recordStatus(): Status = status

    fun startRecord() {
        if (status != Status.IDLE) {
            return
        }
        recordDir.mkdirs()
        val file = File(recordDir, "record_${System.currentTimeMillis()}.m4a")
        val recorder = MediaRecorder()
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            recorder.setOutputFile(file.absolutePath)
            recorder.prepare()
            recorder.start()
        } catch (e: Exception) {
            // On failure the recorder is released and nothing else changes: no segment is added
            // and status stays IDLE.
            Logger2.error(TAG, "start record failed: $e")
            recorder.release()
            return
        }
        mediaRecorder = recorder
        val start = amplitudes.size.toLong()
        // The new segment starts after every existing sample and is empty until the first tick;
        // with 35 samples it is [35, 34].
        val segment = RecordSegment(start, start - 1, file.absolutePath)
        records.add(segment)
        current = segment
        status = Status.RECORDING
        handler.postDelayed(sampler, config.segmentDuration)
    }

    fun stopRecord() {
        if (status != Status.RECORDING) {
            return
        }
        // Sampling is cancelled first so no sample lands in the segment after the recorder stops.
        handler.removeCallbacks(sampler)
        try {
            // MediaRecorder.stop throws RuntimeException when nothing valid was recorded; the
            // error is logged and the recorder is still released.
            mediaRecorder?.stop()
        } catch (e: RuntimeException) {
            Logger2.error(TAG, "stop record failed: $e")
        }
        mediaRecorder?.release()
        mediaRecorder = null
        // A segment stopped before its first sample holds no sound.
        current?.let { if (it.endIndex < it.startIndex) dropSegment(it) }
        current = null
        status = Status.IDLE
        listener.onRecordsUpdated(ArrayList(amplitudes), ArrayList(records))
    }

    /** Plays the segments from the one at [index], starting [offsetMs] into it. */
    fun playFrom(context: Context, index: Int, offsetMs: Long) {
        // offsetMs applies only to the first segment played; later segments start at 0.
        if (status != Status.IDLE || index !in records.indices) {
            return
        }
        status = Status.PLAYING
        playSegment(context, index, offsetMs)
    }

    private fun playSegment(context: Context, index: Int, offsetMs: Long) {
        val segment = records.getOrNull(index)
        // Past the last segment (getOrNull gives null), or once status has left PLAYING, the chain
        // ends and status returns to IDLE.
        if (segment == null || status != Status.PLAYING) {
            stopPlayer()
            status = Status.IDLE
            return
        }
        stopPlayer()
        val mp = MediaPlayer()
        try {
            mp.setDataSource(segment.filePath)
            mp.prepare()
            mp.seekTo(offsetMs.toInt())
            // Each completion plays the next index from its start, so the segments play in list
            // order.
            mp.setOnCompletionListener { playSegment(context, index + 1, 0L) }
            mp.start()
            player = mp
        } catch (e: Exception) {
            Logger2.error(TAG, "play record failed: $e")
            mp.release()
            // After a failure status is IDLE and the chain does not move on to the next segment.
            status = Status.IDLE
        }
    }

    fun pausePlayback() {
        if (status == Status.PLAYING) {
            stopPlayer()
            status = Status.IDLE
        }
    }

    fun deleteRecord(segment: RecordSegment) {
        // Only while IDLE, so neither the sampler nor playback touches the lists while they shift.
        if (status != Status.IDLE || !records.contains(segment)) {
            return
        }
        dropSegment(segment)
        listener.onRecordsUpdated(ArrayList(amplitudes), ArrayList(records))
    }

    private fun dropSegment(segment: RecordSegment) {
        // count is 0 for an empty segment, which then loses only its list entry and file.
        val count = (segment.endIndex - segment.startIndex + 1).toInt()
        for (i in 0 until count) {
            // Removing at the same index repeatedly works because each removal shifts the
            // following samples left.
            amplitudes.removeAt(segment.startIndex.toInt())
        }
        val at = records.indexOf(segment)
        records.removeAt(at)
        // Later segments move down by count to stay aligned with the shortened list: deleting [10,
        // 29] turns a following [30, 34] into [10, 14].
        for (i in at until records.size) {
            records[i].startIndex -= count
            records[i].endIndex -= count
        }
        File(segment.filePath).delete()
    }

    fun release() {
        stopRecord()
        pausePlayback()
        handler.removeCallbacksAndMessages(null)
    }

    private fun stopPlayer() {
        // The completion listener is cleared before release so a stopped player cannot start the
        // next segment.
        player?.setOnCompletionListener(null)
        player?.release()
        player = null
    }

    companion object {
        private const val TAG = "TextVideoRecorder"

        /** 100 ms a sample, at most five minutes. */
        val config = Config(100L, 5 * 60 * 1000L)
    }
}
