package com.kwai.videoeditor

import androidx.appcompat.app.AppCompatActivity
import com.kwai.videoeditor.activity.EditorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import unnamed.Clip
import unnamed.ProjectEditLauncher
import unnamed.TimeRange
import unnamed.VideoProject
import java.io.File

/** J019: opening a draft prepares its resources off the main thread, then starts the editor on a copy of it. */
@RunWith(RobolectricTestRunner::class)
class OpenProjectTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun openedDraftReachesTheEditor() {
        val media = File(folder.root, "clip.mp4").apply { writeBytes(ByteArray(16)) }
        val project = VideoProject().apply {
            addTrackAsset(Clip.create().apply { setPath(media.path); setClipRange(TimeRange(0.0, 4.0)) })
        }

        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ShadowStatFs.registerStats(home.filesDir, 100_000, 100_000, 100_000) // 390 MB free: the editor needs 100 MB

        Thread.sleep(1_600) // the launcher drops an editor launch within 1.5 s of another test's
        ProjectEditLauncher.openProject(home, project, null, 0, "draft")

        val started = nextStarted(home)
        assertNotNull("the editor is started", started)
        assertEquals(EditorActivity::class.java.name, started!!.component!!.className)
        bindTransCodeService()
        val editor = Robolectric.buildActivity(EditorActivity::class.java, started).setup().get()
        val opened = editor.videoEditor.project
        assertEquals(project.getTimestamp(), opened.getTimestamp())
        assertEquals(media.path, opened.getTrackAssets().single().path)
        assertEquals(4.0, editor.videoPlayer.previewPlayer.getDuration(), 1e-6)
    }
}
