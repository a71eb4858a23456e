/*
 * load turns the duration into a count of intervals, reads that many peaks on an IO thread and
 * hands the list to the listener on the main thread. It registers the subscription with the given
 * disposables so the owner can cancel it. readPeaks walks the RIFF chunks, keeping the channel
 * count and sample width from the format chunk, and peaks scans the data chunk in equal runs of
 * frames. A missing file, another format, an unsupported width or a read failure yields a flat
 * list of the same count.
 */
package unnamed

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max

/**
 * Reads a track's waveform off the main thread: one peak amplitude (0..1) per interval of the
 * track. PCM WAV files are read sample by sample; other formats, which need a decoder, give a
 * flat line of the same length.
 */
class WaveLoader(
    private val totalDuration: Double,
    private val audioPath: String,
    private val listener: AudioDataListener,
    private val disposables: CompositeDisposable
) {
    /** @param intervalMs milliseconds of audio each amplitude covers */
    fun load(intervalMs: Float) {
        // A duration of 10000 over an interval of 300 gives ceil(33.3) = 34 peaks; a zero or tiny
        // duration still gives one.
        val count = max(1, ceil(totalDuration / intervalMs).toInt())
        disposables.add(
            Observable.fromCallable { readPeaks(count) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ listener.onAudioDataLoaded(it) }, { e ->
                    Logger2.w("WaveLoader", "waveform of $audioPath failed: ${e.message}")
                    // Failures, such as an EOFException from a file shorter than its headers,
                    // still deliver a list of the requested length.
                    listener.onAudioDataLoaded(flat(count))
                })
        )
    }

    private fun flat(count: Int): List<Float> = MutableList(count) { FLAT_LEVEL }

    private fun readPeaks(count: Int): List<Float> {
        val file = File(audioPath)
        if (!file.exists() || !audioPath.endsWith(".wav", true)) {
            return flat(count)
        }
        RandomAccessFile(file, "r").use { raf ->
            val header = ByteArray(12)
            raf.readFully(header)
            val head = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN)
            // The first 12 bytes are the RIFF header: the tag at offset 0 and the form type at
            // offset 8.
            if (head.getInt(0) != WavUtil.RIFF_ID || head.getInt(8) != WavUtil.WAVE_ID) {
                return flat(count)
            }
            // These defaults are used if the data chunk comes before any format chunk.
            var channels = 1
            var bits = 16
            val chunk = ByteArray(8)
            while (raf.filePointer + 8 <= raf.length()) {
                raf.readFully(chunk)
                val buf = ByteBuffer.wrap(chunk).order(ByteOrder.LITTLE_ENDIAN)
                val id = buf.getInt(0)
                // Chunk sizes are unsigned 32-bit values, so the mask keeps large sizes positive.
                val size = buf.getInt(4).toLong() and 0xffffffffL
                if (id == WavUtil.FMT_ID) {
                    val fmt = ByteArray(size.toInt())
                    raf.readFully(fmt)
                    val f = ByteBuffer.wrap(fmt).order(ByteOrder.LITTLE_ENDIAN)
                    // In the standard format chunk the channel count sits at offset 2 and the bits
                    // per sample at offset 14.
                    channels = f.getShort(2).toInt()
                    bits = f.getShort(14).toInt()
                } else if (chunk[0] == 'd'.code.toByte() && chunk[1] == 'a'.code.toByte() &&
                    chunk[2] == 't'.code.toByte() && chunk[3] == 'a'.code.toByte()) {
                    return peaks(raf, size, channels, bits, count)
                } else {
                    // RIFF pads odd-sized chunks to an even length, so a 5-byte chunk is skipped
                    // as 6.
                    raf.seek(raf.filePointer + size + (size and 1))
                }
            }
        }
        return flat(count)
    }

    private fun peaks(raf: RandomAccessFile, size: Long, channels: Int, bits: Int, count: Int): List<Float> {
        if (bits != 16 && bits != 8) {
            return flat(count)
        }
        // For 16-bit stereo a frame is 4 bytes; a 400000-byte data chunk then has 100000 frames,
        // and 34 peaks take 2941 frames (11764 bytes) each, leaving the remainder unread.
        val frameBytes = channels * bits / 8
        val frames = size / frameBytes
        val framesPerPeak = max(1L, frames / count)
        val data = ByteArray((framesPerPeak * frameBytes).toInt())
        val result = ArrayList<Float>(count)
        for (i in 0 until count) {
            val read = raf.read(data)
            // Past the end of the file no bytes come back, so that interval gets a silent 0.
            if (read <= 0) {
                result.add(0f)
                continue
            }
            var peak = 0f
            val buf = ByteBuffer.wrap(data, 0, read).order(ByteOrder.LITTLE_ENDIAN)
            // Only whole samples of what was read are scanned, and the samples of all channels
            // feed into one peak.
            while (buf.remaining() >= bits / 8) {
                // 16-bit samples are signed, so 16384 gives 0.5; 8-bit samples are unsigned around
                // 128, so 192 gives 0.5.
                val level = if (bits == 16) abs(buf.short.toInt()) / 32768f else abs((buf.get().toInt() and 0xff) - 128) / 128f
                if (level > peak) peak = level
            }
            result.add(peak)
        }
        return result
    }

    companion object {
        /**
         * The height of the placeholder line used when no real waveform can be read.
         */
        private const val FLAT_LEVEL = 0.3f
    }
}
