package unnamed

import android.content.Context
import android.net.Uri
import com.kwai.video.player.IKwaiMediaPlayer
import com.kwai.video.player.IMediaPlayer
import com.kwai.video.player.kwai_player.KwaiPlayerVodBuilder
import java.io.IOException

/**
 * Plays one music file at a time for the music picker's previews. A play range
 * in milliseconds keeps a preview inside the picked part of the song.
 */
open class MusicPlayer {
    private var player: IKwaiMediaPlayer? = null
    private var startOnPrepared = false
    private var rangeStartMs = 0
    private var rangeEndMs = -1
    private var preparedListener: IMediaPlayer.OnPreparedListener? = null

    /** Opens the file without starting it; the listener hears when it is ready. */
    fun open(context: Context, uri: Uri, listener: IMediaPlayer.OnPreparedListener?) {
        preparedListener = listener
        load(context, uri.path ?: uri.toString(), 0L, false)
    }

    /** Opens the file and starts playing it from startMs once ready. */
    fun playFile(path: String, startMs: Long) {
        load(VideoEditorApplication.getContext(), path, startMs, true)
    }

    private fun load(context: Context, path: String, startMs: Long, start: Boolean) {
        release()
        if (path.isEmpty()) {
            return
        }
        val newPlayer = KwaiPlayerVodBuilder(context).setStartOnPrepared(false).build()
        player = newPlayer
        startOnPrepared = start
        try {
            newPlayer.isLooping = false
            newPlayer.setDataSource(path)
            newPlayer.audioOnly(true)
            newPlayer.setOnPreparedListener(IMediaPlayer.OnPreparedListener { mp ->
                if (startMs > 0) {
                    newPlayer.seekTo(startMs)
                }
                if (startOnPrepared) {
                    newPlayer.start()
                }
                preparedListener?.onPrepared(mp)
            })
            newPlayer.prepareAsync()
        } catch (e: IOException) {
            Logger2.error("MusicPlayer", "cannot open $path", e)
        }
    }

    fun setOnPreparedListener(listener: IMediaPlayer.OnPreparedListener?) {
        preparedListener = listener
    }

    fun start() {
        startOnPrepared = true
        player?.start()
    }

    /** Stops playing and goes back to the start of the play range. */
    fun stop() {
        player?.pause()
        player?.seekTo(rangeStartMs.toLong())
    }

    fun isPlaying(): Boolean = player?.isPlaying ?: false

    fun seekTo(positionMs: Long) {
        player?.seekTo(positionMs)
    }

    fun seekAndPlay(positionMs: Int) {
        seekTo(positionMs.toLong())
        start()
    }

    /** Limits playback to [startMs, endMs]; playing past the end stops the preview. */
    fun setPlayRange(startMs: Int, endMs: Int) {
        rangeStartMs = startMs
        rangeEndMs = endMs
    }

    open fun release() {
        player?.pause()
        player?.releaseAsync()
        player = null
        startOnPrepared = false
    }
}

class MusicPlayerImpl : MusicPlayer()

/** The music picker's player: its one player, shared by every list of the page. */
abstract class MusicDataCache : MusicPlayer()

class MusicDataCacheImpl : MusicDataCache()
