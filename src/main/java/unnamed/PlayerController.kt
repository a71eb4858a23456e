/*
 * Plays a looping video from the first URL of a VideoData on a surface with one MediaPlayer at a
 * time, handing prepare, error, info, size and buffering callbacks to the listeners given. prepare
 * releases any earlier player and starts asynchronous preparation. The prepared flag is set by the
 * prepared callback and cleared by errors, stop and release, and it guards resume, pause, duration
 * and progress. The surface is kept, so the current player and one made later both get it.
 */
package unnamed

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.view.Surface
import com.kwai.videoeditor.vega.videoplayer.VideoOpenType

/**
 * Plays a template video on a surface with the platform MediaPlayer, looping, and hands its
 * callbacks to the listeners given.
 */
class PlayerController(
    private val preparedListener: OnPreparedListener,
    private val errorListener: ErrorListener,
    private val eventListener: EventListener2,
    private val sizeListener: OnVideoSizeChangedListener,
    private val bufferingListener: OnBufferingListener
) {
    private var player: MediaPlayer? = null
    private var surface: Surface? = null
    private var prepared = false

    fun setSurface(surface: Surface?) {
        this.surface = surface
        player?.setSurface(surface)
    }

    fun prepare(context: Context, data: VideoData, type: VideoOpenType) {
        release()
        // With no URL it returns after release, leaving no player, so later calls do nothing.
        val url = data.videoUrls().firstOrNull() ?: return
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        mediaPlayer.isLooping = true
        mediaPlayer.setOnPreparedListener {
            prepared = true
            preparedListener.onPrepared()
        }
        // Returning true marks the error handled, so MediaPlayer does not also call a completion
        // listener.
        mediaPlayer.setOnErrorListener { _, what, extra ->
            prepared = false
            errorListener.onError(what, extra)
            true
        }
        mediaPlayer.setOnInfoListener { _, what, extra ->
            eventListener.onEvent(what, extra)
            true
        }
        mediaPlayer.setOnVideoSizeChangedListener { _, width, height ->
            sizeListener.onVideoSizeChanged(width, height, 1, 1)
        }
        mediaPlayer.setOnBufferingUpdateListener { _, percent ->
            bufferingListener.onStatusChanged(percent)
        }
        try {
            mediaPlayer.setDataSource(context, Uri.parse(url))
            mediaPlayer.setSurface(surface)
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            // A failing setDataSource, setSurface or prepareAsync is reported as an unknown IO
            // error; the player stays assigned and prepared stays false.
            errorListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO)
        }
    }

    /** Whether the video is playing now. */
    fun isReady(): Boolean = prepared && player?.isPlaying == true

    fun resume() {
        if (prepared) player?.start()
    }

    fun pause() {
        if (prepared && player?.isPlaying == true) player?.pause()
    }

    fun stop() {
        if (prepared) player?.stop()
        prepared = false
    }

    fun release() {
        player?.release()
        player = null
        prepared = false
    }

    fun getDuration(): Long = if (prepared) player?.duration?.toLong() ?: 0L else 0L

    fun getProgress(): Long = if (prepared) player?.currentPosition?.toLong() ?: 0L else 0L
}
