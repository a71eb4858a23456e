package com.kwai.videoeditor

import android.os.Looper
import com.kwai.video.editorsdk2.PreviewTextureView
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// J024: the editor's preview player plays, pauses and seeks within the loaded project.
@RunWith(RobolectricTestRunner::class)
class PreviewPlaybackTest {
    private fun fiveSecondProject() = EditorSdk2.VideoEditorProject().apply {
        trackAssets = arrayOf(EditorSdk2.TrackAsset().apply {
            assetPath = "/sdcard/DCIM/clip.mp4"
            clippedRange = EditorSdk2.TimeRange().apply { start = 0.0; duration = 5.0 }
        })
    }

    @Test
    fun playPauseAndSeekStayWithinTheProject() {
        val player = VideoPlayer.create(PreviewTextureView(RuntimeEnvironment.getApplication()))
        val seeks = player.getSeekFlowable().test()
        player.loadProject2(fiveSecondProject())
        player.play()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1.0, player.getCurrentTime(), 0.2)
        player.pause()
        val paused = player.getCurrentTime()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(paused, player.getCurrentTime(), 1e-9)
        player.seekTo(9.0)
        assertEquals(5.0, player.getCurrentTime(), 1e-6)
        player.seekTo(2.0)
        assertEquals(2.0, player.getCurrentTime(), 1e-6)
        assertTrue(seeks.values().isNotEmpty() && seeks.values().all { it == PlayerAction.SEEKTO })
    }
}
