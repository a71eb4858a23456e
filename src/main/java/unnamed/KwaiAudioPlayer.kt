/*
 * Plays audio-only media from a path with one Kwai VOD player at a time. setFilePath, or playFile,
 * releases any earlier player, builds a new one that does not start by itself, and prepares it
 * asynchronously. The start flag records whether playback was requested, so a start() call made
 * before preparation finishes takes effect in onPrepared. Every other control works on the current
 * player and does nothing while none exists. The companion initializer sets the native library
 * loader and initializes the player library when the class is loaded.
 */
package unnamed

import com.kwai.video.player.IKwaiMediaPlayer
import com.kwai.video.player.IMediaPlayer
import com.kwai.video.player.KsMediaPlayerInitConfig
import com.kwai.video.player.KsSoLoader
import com.kwai.video.player.kwai_player.KwaiPlayerVodBuilder
import java.io.IOException

class KwaiAudioPlayer{
    /**
     * Null until setFilePath receives a non-empty path, and again after release.
     */
    private var player: IKwaiMediaPlayer? = null
    //准备完成后是否立即开始播放
    private var start=false
    companion object {
        init {
            KsMediaPlayerInitConfig.setSoLoader(KwaiSoLoader)
            KsMediaPlayerInitConfig.init(VideoEditorApplication.getContext())
        }

    }
    fun release() {
        Logger2.info("KwaiAudioPlayer", "release")
        // Pauses before the asynchronous release, then drops the reference so later calls become
        // no-ops.
        player?.pause()
        player?.releaseAsync()
        player = null
    }

    fun start() {
        Logger2.info("KwaiAudioPlayer", "start: ")
        start=true
        player?.start()
    }

    fun stop() {
        Logger2.info("KwaiAudioPlayer", "stop")
        start=false
        player?.pause()
        // Stop is a pause plus a rewind to 0. Clearing start also stops a pending prepare from
        // starting playback.
        seekTo(0)
    }

    fun setOnCompletionListener(onComplatetionListener: IMediaPlayer.OnCompletionListener?) {
        player?.setOnCompletionListener(onComplatetionListener)
    }
    fun isPlaying(): Boolean {
        return player?.isPlaying ?: false
    }

    fun pause() {
        Logger2.info("KwaiAudioPlayer", "pause")
        start=false
        if (player?.isPlaying?:false) {
            player?.pause()
        }
    }

    /**
     * startPlayFrame is the position that onPrepared seeks to once preparation finishes.
     */
    fun playFile(filePath: String, startPlayFrame: Long) {
        setFilePath(filePath, startPlayFrame)
    }

    fun setVolume(leftVolume: Float, rightVolume: Float) {
        player?.setVolume(leftVolume, rightVolume)
    }

    fun setSpeed(speed: Float) {
        Logger2.info("KwaiAudioPlayer", "setSpeed $speed")
        player?.setSpeed(speed)
    }

    fun setFilePath(path: String?, position: Long) {
        Logger2.info("KwaiAudioPlayer", "setFilePath $path")
        // Releasing first keeps at most one player alive. A null or empty path therefore leaves no
        // player at all.
        release()
        if (!path.isNullOrEmpty()) {
            player =  KwaiPlayerVodBuilder(VideoEditorApplication.getContext())
                .setStartOnPrepared(false).build()
            try {
                player?.isLooping = false
                player?.setDataSource(path)
                player?.audioOnly(true)
                // Clears any start request left from the previous file. A start() call made after
                // this line and before onPrepared still begins playback.
                start=false;
                player?.setOnPreparedListener(object: IMediaPlayer.OnPreparedListener {
                    override fun onPrepared(mp: IMediaPlayer?) {
                        Logger2.info("KwaiAudioPlayer", "onPrepared")
                        if (start) {
                            player?.start()
                        }
                        // The seek runs after the optional start, so playback begins and then
                        // jumps to position. For example, setFilePath(p, 5000) followed by start()
                        // plays from 5000.
                        player?.seekTo(position);

                    }
                })
                player?.setOnSeekCompleteListener(SeekCompleteListener)
                player?.setOnErrorListener(ErrorListener)
                player?.prepareAsync()
            } catch (e: IOException) {
                e.printStackTrace()
                CrashReporter2.report(e)
                Logger2.error("KwaiAudioPlayer", "setDataSource erro", e)
            }
        }
    }
    fun seekTo(position: Long) {
        Logger2.info("KwaiAudioPlayer", "seekTo $position")
        player?.seekTo(position)
    }
    object KwaiSoLoader : KsSoLoader {
        override fun loadLibrary(libName: String?) {
            NativeLibLoader.loadLibrary(VideoEditorApplication.getContext(), libName)
        }
    }

    object SeekCompleteListener : IMediaPlayer.OnSeekCompleteListener {
        override fun onSeekComplete(mp: IMediaPlayer?) {
            Logger2.info("KwaiAudioPlayer", "OnSeekComplete")
        }
    }
    object ErrorListener : IMediaPlayer.OnErrorListener {
        override fun onError(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
            Logger2.error("KwaiAudioPlayer",
                "onError what:$what extra:$extra")
            // Returns true, which reports the error as handled by this listener.
            return true
        }
    }
}
