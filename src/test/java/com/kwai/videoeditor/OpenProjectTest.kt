package com.kwai.videoeditor

import com.kwai.videoeditor.activity.EditorActivity
import com.kwai.videoeditor.models.editors.DraftDataManager
import com.kwai.videoeditor.proto.kn.VideoProjectState
import com.zone.max.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import unnamed.Clip
import unnamed.TimeRange
import unnamed.VideoProject
import java.io.File

/** J019: a draft tapped on the home's list is prepared off the main thread, then opened in the editor as a draft. */
@RunWith(RobolectricTestRunner::class)
class OpenProjectTest {
    @get:Rule
    val folder = TemporaryFolder()

    private fun saveDraft(name: String, media: File) = VideoProject().apply {
        setName(name)
        addTrackAsset(Clip.create().apply { setPath(media.path); setClipRange(TimeRange(0.0, 4.0)) })
        DraftDataManager.save(this, VideoProjectState.STATE_DRAFT)
    }

    @Test
    fun draftsOpenFromTheHomeList() {
        val media = File(folder.root, "clip.mp4").apply { writeBytes(ByteArray(16)) }
        val kept = saveDraft("kept", media)
        saveDraft("lost", File(folder.root, "gone.mp4"))
        val home = startHome()
        ShadowStatFs.registerStats(home.filesDir, 100_000, 100_000, 100_000) // 390 MB free: the editor needs 100 MB

        tapDraft(home, "kept")
        val started = nextStarted(home)
        assertNotNull("the editor is started", started)
        assertEquals(EditorActivity::class.java.name, started!!.component!!.className)
        assertTrue(started.getBooleanExtra("is_from_draft", false))
        bindTransCodeService()
        val editor = Robolectric.buildActivity(EditorActivity::class.java, started).setup().get()
        assertEquals(kept.getTimestamp(), editor.videoEditor.project.getTimestamp())
        assertEquals(media.path, editor.videoEditor.project.getTrackAssets().single().path)

        // A draft whose clip file is gone is not opened: the user is told and offered to enter anyway or retry.
        tapDraft(home, "lost")
        waitFor { home.fragmentManager.findFragmentByTag("enter_editor_tag") != null }
        assertEquals(home.getString(R.string.project_source_file_not_exist), ShadowToast.getTextOfLatestToast())
        assertTrue(generateSequence { shadowOf(home).nextStartedActivity }.none { it.component?.className == EditorActivity::class.java.name })
    }
}
