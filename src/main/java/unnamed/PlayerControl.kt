package unnamed

import android.content.Context
import com.kwai.video.editorsdk2.EditorSdk2InternalErrorException
import com.kwai.video.editorsdk2.IPreviewTexture
import com.kwai.video.editorsdk2.PreviewPlayer
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.videoeditor.PlayerAction
import java.io.IOException

/**
 * Drives one preview player shown on a texture. Times given and returned are editor times;
 * timeConvertor maps them to the player's own. isSeeking is true while the position moves, by a
 * seek or by playback, so the player's time updates reach the position's followers.
 */
open class PlayerControl(
    context: Context,
    playerView: IPreviewTexture,
    private val refreshTexture: Boolean,
    private val timeConvertor: TimeConvertor,
    val tvdV2Enabled: Boolean
) {
    val previewPlayer: PreviewPlayer = PreviewPlayer(context)
    private var texture: IPreviewTexture? = null
    private var seeking = false
    private val positionListeners = ArrayList<PositionListener>()

    interface PositionListener {
        fun onPositionUpdate(playbackTime: Double, renderTime: Double, action: PlayerAction)
    }

    init {
        attachTexture(playerView)
        playerView.setPreviewPlayer(previewPlayer)
        bindEventListener()
    }

    fun attachTexture(playerView: IPreviewTexture) {
        texture = playerView
        if (refreshTexture) {
            previewPlayer.forceRenderUpdateOnce()
        }
    }

    open fun bindEventListener() {
    }

    open fun updateVideoProject(updateText: Boolean, project: VideoProject) {
        previewPlayer.forceRenderUpdateOnce()
    }

    fun loadProject(project: EditorSdk2.VideoEditorProject) {
        previewPlayer.mProject = project
        try {
            previewPlayer.loadProject()
        } catch (e: IOException) {
            Logger2.error("PlayerControl", e)
        } catch (e: EditorSdk2InternalErrorException) {
            Logger2.error("PlayerControl", e)
        }
    }

    fun play() {
        previewPlayer.play()
    }

    fun pause() {
        previewPlayer.pause()
    }

    fun playbackTime(): Double = timeConvertor.toEditorTime(previewPlayer.getCurrentTime())

    fun isSeeking(): Boolean = seeking || previewPlayer.isPlaying()

    fun listeners(): MutableList<PositionListener> = positionListeners

    fun seek(time: Double, action: PlayerAction) {
        seeking = true
        try {
            previewPlayer.seek(timeConvertor.toPlayerTime(time))
        } finally {
            seeking = false
        }
    }

    fun release() {
        release2()
    }

    /**
     * Lets go of the texture and the position listeners; subclasses release the player itself.
     */
    open fun release2() {
        positionListeners.clear()
        texture = null
    }
}
