package com.kwai.videoeditor

import android.app.DialogFragment
import android.view.View
import com.kwai.videoeditor.activity.EditorActivity
import com.kwai.videoeditor.models.editors.DraftDataManager
import com.kwai.videoeditor.mvpModel.entity.effects.FilterEntity
import com.kwai.videoeditor.proto.kn.VideoProjectPB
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

/** A draft tapped on the home's list is prepared off the main thread, then opened in the editor as a draft. */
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
        val screen = Robolectric.buildActivity(EditorActivity::class.java, started).setup()
        val editor = screen.get()
        assertEquals(kept.getTimestamp(), editor.videoEditor.project.getTimestamp())
        assertEquals(media.path, editor.videoEditor.project.getTrackAssets().single().path)
        closeTips(editor)
        editor.findViewById<View>(R.id.editor_activity_back).tap() // back to the home, whose window the system shows again
        closeFinished(screen)

        // A draft whose clip file is gone is not opened: the user is told and offered to enter anyway or retry.
        tapDraft(home, "lost")
        waitFor { home.fragmentManager.findFragmentByTag("enter_editor_tag") != null }
        assertEquals(home.getString(R.string.project_source_file_not_exist), ShadowToast.getTextOfLatestToast())
        assertTrue(generateSequence { shadowOf(home).nextStartedActivity }.none { it.component?.className == EditorActivity::class.java.name })
    }

    // A draft whose clips' filters are gone from this device fetches them from the server's filter list as it
    // opens, and its clips use the downloaded files; a filter the server doesn't serve stops it with "download failed".
    @Test
    fun draftFiltersAreFetchedOnOpen() {
        val server = File(System.getProperty("videoeditor.server.data"))
        val served = listOf("warm", "rose").joinToString(",") { name ->
            File(server, "res/filter-$name.png").apply { parentFile!!.mkdirs() }.writeText(name)
            """{"id":"f-$name","name":"$name","resInfo":{"hash":"f$name${System.nanoTime()}","url":"{base}res/filter-$name.png","ext":"png"}}"""
        }
        File(server, "filter/categories.json").apply { parentFile!!.mkdirs() }.writeText("""{"result":1,"data":[{"id":"1","effectEntities":[$served]}]}""")
        val media = File(folder.root, "clip.mp4").apply { writeBytes(ByteArray(16)) }
        for ((name, filters) in listOf("filtered" to listOf("f-warm", "f-rose"), "unserved" to listOf("f-gone"))) {
            saveDraft(name, media).apply {
                filters.forEach { id -> addTrackAsset(Clip.create().apply {
                    setPath(media.path); setClipRange(TimeRange(0.0, 2.0)); setFilter(FilterEntity().apply { this.id = id; path = "/gone/$id" })
                }) }
                DraftDataManager.save(this, VideoProjectState.STATE_DRAFT)
            }
        }
        val home = startHome()
        ShadowStatFs.registerStats(home.filesDir, 100_000, 100_000, 100_000) // 390 MB free: the editor needs 100 MB

        tapDraft(home, "filtered")
        val opened = VideoProject.fromProtoBuffer(VideoProjectPB.parseFrom(nextStarted(home)!!.getByteArrayExtra("video_project")!!))
        assertEquals(listOf("warm", "rose"), opened.getTrackAssets().drop(1).map { File(it.categorySetSegmentParams!!.path).readText() })

        tapDraft(home, "unserved")
        waitFor { home.fragmentManager.findFragmentByTag("enter_editor_tag") != null }
        val dialog = (home.fragmentManager.findFragmentByTag("enter_editor_tag") as DialogFragment).dialog!!
        assertNotNull(findText(dialog.window!!.decorView, home.getString(R.string.res_dowload_failed_by_net_work)))
    }
}
