package unnamed

import com.kwai.video.editorsdk2.PreviewPlayer
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer

/** A change of the preview player's state, with the player; errorInfo is the player's error when it failed. */
class PlayerStatus(val status: VideoPlayer.PlayStatus, val player: PreviewPlayer) {
    val errorInfo: EditorSdk2.EditorSdkError?
        get() = if (status == VideoPlayer.PlayStatus.ERROR) player.getError() else null
}
