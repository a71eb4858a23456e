/*
 * Wraps one platform MediaPlayer at a time. The setters store the surface, looping flag and
 * listeners, and prepareAsync builds a fresh player from those stored values, so the setters may
 * be called before or after it. Playback calls go to whatever player is current and do nothing
 * when there is none. releaseAsync drops the player and then reports through its callback.
 */
package unnamed

import android.media.MediaPlayer
import android.view.Surface

/**
 * An on-demand video player for a URL, played by the platform's MediaPlayer onto a surface.
 */
class VodPlayer(private val videoUrl: String?, private val clickInfo: PlayerClickInfo?) {
    /**
     * Null until prepareAsync runs and again after releaseAsync.
     */
    private var player: MediaPlayer? = null
    /**
     * Surface and looping are kept so that a player created later by prepareAsync starts with
     * them; setting them while a player exists also updates that player at once.
     */
    private var surface: Surface? = null
    private var looping = false
    private var preparedListener: OnPreparedListener? = null
    private var errorListener: ErrorListener? = null
    private var eventListener: EventListener2? = null

    fun setSurface(surface: Surface?) {
        this.surface = surface
        player?.setSurface(surface)
    }

    fun setLooping(looping: Boolean) {
        this.looping = looping
        player?.isLooping = looping
    }

    fun setOnPreparedListener(listener: OnPreparedListener?) {
        preparedListener = listener
    }

    fun setOnErrorListener(listener: ErrorListener?) {
        errorListener = listener
    }

    fun setOnEventListener(listener: EventListener2?) {
        eventListener = listener
    }

    /** Opens the URL; the prepared listener hears when it can play, the error listener if it cannot. */
    fun prepareAsync() {
        // An earlier player is released first, so retry and repeated calls do not leave two
        // players open.
        player?.release()
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        mediaPlayer.setSurface(surface)
        mediaPlayer.isLooping = looping
        // The stored listeners are read when each event fires, so listeners set after this call
        // still hear it.
        mediaPlayer.setOnPreparedListener { preparedListener?.onPrepared() }
        mediaPlayer.setOnErrorListener { _, what, extra ->
            errorListener?.onError(what, extra)
            // Returning true marks the error as handled, so the platform does not go on to report
            // completion.
            true
        }
        mediaPlayer.setOnInfoListener { _, what, extra ->
            eventListener?.onEvent(what, extra)
            false
        }
        try {
            mediaPlayer.setDataSource(videoUrl ?: "")
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            Logger2.e("VodPlayer", "cannot open $videoUrl: $e")
            errorListener?.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        }
    }

    fun start() {
        try {
            // Calling start, pause or stop in a state the platform player rejects throws
            // IllegalStateException, which is logged and otherwise ignored.
            player?.start()
        } catch (e: IllegalStateException) {
            Logger2.e("VodPlayer", "start before prepared: $e")
        }
    }

    fun pause() {
        try {
            player?.pause()
        } catch (e: IllegalStateException) {
            Logger2.e("VodPlayer", "pause before prepared: $e")
        }
    }

    fun stop() {
        try {
            player?.stop()
        } catch (e: IllegalStateException) {
            Logger2.e("VodPlayer", "stop before prepared: $e")
        }
    }

    /** Opens the URL again after an error. */
    fun retry() = prepareAsync()

    fun releaseAsync(callback: ReleaseCallback) {
        player?.release()
        player = null
        callback.onRelease()
    }
}
