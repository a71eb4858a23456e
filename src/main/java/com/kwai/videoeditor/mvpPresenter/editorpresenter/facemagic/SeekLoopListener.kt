/*
 * Seek-stream consumer for the face-magic presenter. While looping is enabled, it stops playback
 * just before the presenter's endTime and leaves the playhead 0.01 before it; otherwise it returns
 * without acting.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.facemagic

import com.kwai.videoeditor.PlayerAction
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import unnamed.Consumer

class SeekLoopListener(private val player: VideoPlayer, private val presenter: EditorFaceMagicPresenter) : Consumer<PlayerAction> {
    override fun accept(playerAction: PlayerAction) {
        val currentTime = player.clampedPlaybackTime
        if (!presenter.loopEnabled) {
            return
        }

        // view loop
        if (currentTime + 0.1 >= presenter.endTime
                && player.isPlaying()) {
            player.pause()
            player.seekTo(presenter.endTime - 0.01, PlayerAction.SEEKTO)
        }
    }
}
