/*
 * A MediaPlayer wrapper whose settings (listeners, loop flag, range, volume) live in fields, so
 * they outlast each new player that prepare builds. Calls go prepare, then wait for the prepared
 * callback, then play or startFrom. play starts a main-thread watcher that polls the position to
 * hold the range end, and pause, stop and release cancel it. Completion reaches the completion
 * listener only when looping is off.
 */
package unnamed

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper

/**
 * Plays one audio file through MediaPlayer. An optional play range (milliseconds) is kept while
 * playing: at its end playback goes back to its start when looping, else it pauses there.
 */
class AudioPlayer {

    private var player: MediaPlayer? = null
    private var preparedListener: MediaPlayer.OnPreparedListener? = null
    private var completionListener: MediaPlayer.OnCompletionListener? = null
    private var loopEnabled = false
    private var rangeStart = 0
    private var rangeEnd = 0
    private var volume = 1f
    private val handler = Handler(Looper.getMainLooper())

    /**
     * With rangeEnd at its default 0, or not above rangeStart, it only reschedules. For a range of
     * 1000..5000 at position 5020 it seeks back to 1000 when looping; otherwise it pauses and
     * stops polling, so the next play() restarts it.
     */
    private val rangeWatcher = object : Runnable {
        override fun run() {
            // Ends a run that was already queued when the player was released.
            val current = player ?: return
            if (rangeEnd > rangeStart && current.isPlaying && current.currentPosition >= rangeEnd) {
                if (loopEnabled) {
                    current.seekTo(rangeStart)
                } else {
                    current.pause()
                    return
                }
            }
            handler.postDelayed(this, WATCH_INTERVAL_MS)
        }
    }

    val isPlaying: Boolean
        get() = try {
            player?.isPlaying == true
        } catch (e: IllegalStateException) {
            false
        }

    /**
     * Loads [uri]; [listener] is called once the player is ready, then it may start.
     */
    fun prepare(context: Context, uri: Uri, listener: MediaPlayer.OnPreparedListener?) {
        // Drops the previous player and its watcher, so each instance holds one MediaPlayer at a
        // time.
        releasePlayer()
        preparedListener = listener
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        // The listener is read when the callback fires, so setOnPreparedListener after prepare
        // still takes effect.
        mediaPlayer.setOnPreparedListener { mp -> preparedListener?.onPrepared(mp) }
        mediaPlayer.setOnCompletionListener { mp ->
            if (loopEnabled) {
                mp.seekTo(rangeStart)
                mp.start()
            } else {
                completionListener?.onCompletion(mp)
            }
        }
        // Carries over a volume set before this player existed.
        mediaPlayer.setVolume(volume, volume)
        mediaPlayer.setDataSource(context, uri)
        mediaPlayer.prepareAsync()
    }

    fun prepareSource(context: Context, uri: Uri, listener: MediaPlayer.OnPreparedListener?) = prepare(context, uri, listener)

    /**
     * Loads [uri] and starts it as soon as it is ready.
     */
    fun play(context: Context, uri: Uri) = prepare(context, uri, MediaPlayer.OnPreparedListener { play() })

    fun setOnPreparedListener(listener: MediaPlayer.OnPreparedListener?) {
        preparedListener = listener
    }

    fun setOnCompleteListener(listener: MediaPlayer.OnCompletionListener?) {
        completionListener = listener
    }

    fun setLoopEnabled(enabled: Boolean) {
        loopEnabled = enabled
    }

    /**
     * Nothing seeks here; the range acts through the watcher and the completion loop.
     */
    fun setPlayRange(startMs: Int, endMs: Int) {
        rangeStart = startMs
        rangeEnd = endMs
    }

    fun setVolume(value: Float) {
        volume = value
        player?.setVolume(value, value)
    }

    fun seekTo(positionMs: Int) {
        player?.seekTo(positionMs)
    }

    /**
     * Seeks to [positionMs] and plays.
     */
    fun startFrom(positionMs: Int) {
        seekTo(positionMs)
        play()
    }

    fun play() {
        // Does nothing before prepare or after release.
        val current = player ?: return
        current.start()
        // Removing before posting keeps a single watcher loop when play is called repeatedly.
        handler.removeCallbacks(rangeWatcher)
        handler.post(rangeWatcher)
    }

    fun pause() {
        handler.removeCallbacks(rangeWatcher)
        if (isPlaying) {
            player?.pause()
        }
    }

    fun pausePlayback() = pause()

    fun stop() {
        handler.removeCallbacks(rangeWatcher)
        try {
            player?.stop()
        } catch (e: IllegalStateException) {
            Logger2.w(TAG, "stop before prepare")
        }
    }

    fun release() {
        releasePlayer()
        // The completion listener, loop flag, range and volume stay set for a later prepare.
        preparedListener = null
    }

    private fun releasePlayer() {
        handler.removeCallbacks(rangeWatcher)
        player?.release()
        player = null
    }

    companion object {
        private const val TAG = "AudioPlayer"
        /**
         * Polling interval; playback can run up to about this long past the range end before it is
         * caught.
         */
        private const val WATCH_INTERVAL_MS = 50L
    }
}
