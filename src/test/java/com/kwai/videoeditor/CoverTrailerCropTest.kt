package com.kwai.videoeditor

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.activity.EditorActivity
import com.kwai.videoeditor.activity.TrailerSetActivity
import com.kwai.videoeditor.utils.TrailerUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.NetworkConfig
import java.io.File
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The editor's end trailer and clip crop. */
@RunWith(RobolectricTestRunner::class)
class CoverTrailerCropTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val server = File(System.getProperty("videoeditor.server.data"))

    private fun firstRecycler(root: View): RecyclerView? = when (root) {
        is RecyclerView -> root
        is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { firstRecycler(root.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    // The timeline's add-trailer button lists the server's trailers; picking one makes it the project's end trailer,
    // which TrailerSetActivity then edits and the draft list's draft brings back.
    @Test
    fun pickingATrailerAddsItAndItsSettingsEditIt() {
        val editor = pickTrailer()
        assertEquals("7", editor.videoEditor.project.trailerAsset!!.trailerId)

        // Tapping the trailer on the preview, once it shows there, opens its settings; the name saved there becomes the trailer's title.
        val trailerOutline = editor.findViewById<View>(R.id.custom_editorplayervie_trailerview_parentview)
        waitFor(Duration.ofMillis(17)) { trailerOutline.isShown }
        trailerOutline.tap()
        val settings = nextStarted(editor)!!
        val trailerSetPage = Robolectric.buildActivity(TrailerSetActivity::class.java, settings).setup()
        val trailerSet = trailerSetPage.get()
        trailerSet.findViewById<EditText>(R.id.activity_editor_trailer_title_edit).setText("Neo")
        trailerSet.findViewById<View>(R.id.activity_editor_trailer_save).tap()
        closeFinished(trailerSetPage)
        assertEquals(1025, shadowOf(trailerSet).resultCode)
        assertEquals("Neo", TrailerUtils.getTextAsset("trailed_title").title)
        shadowOf(editor).receiveResult(settings, 1025, Intent())
        assertEquals(true, editor.editorActivityViewModel.updateTrailer.value)

        // The draft reopened from the draft list plays on to the trailer after its 4 s clip; its outline opens its settings.
        editor.findViewById<View>(R.id.trailer_style_close).tap()
        leaveAndCheckDraft(editor) { it.trailerAsset?.trailerId == "7" }
        val reopened = reopen(editor)
        assertEquals(5.0, scrubTo(reopened, 5.0), 0.1)
        val reopenedOutline = reopened.findViewById<View>(R.id.custom_editorplayervie_trailerview_parentview)
        waitFor(Duration.ofMillis(17)) { reopenedOutline.isShown }
        reopenedOutline.tap()
        val reopenedSet = Robolectric.buildActivity(TrailerSetActivity::class.java, nextStarted(reopened)).setup().get()
        assertEquals("Neo", reopenedSet.findViewById<EditText>(R.id.activity_editor_trailer_title_edit).text.toString())
    }

    // A trailer whose template the server lacks (10) is refused with a word. With the playhead on the trailer and
    // its list closed, its outline stands on the picture below the top bar: a finger on it opens its settings, and the
    // back button above it leaves the editor, the trailer kept in the draft.
    @Test
    fun backLeavesTheEditorWhileTheTrailerShows() {
        val editor = pickTrailer()
        val trailerOutline = editor.findViewById<View>(R.id.custom_editorplayervie_trailerview_parentview)
        waitFor(Duration.ofMillis(17)) { trailerOutline.isShown }
        firstRecycler(editor.findViewById(R.id.trailer_common_panel))!!.getChildAt(1).findViewById<View>(R.id.img_sticker).tap()
        waitFor { ShadowToast.getTextOfLatestToast() == editor.getString(R.string.trailer_gereral_logo_error_tips) }
        assertEquals("7", editor.videoEditor.project.trailerAsset!!.trailerId)
        editor.findViewById<View>(R.id.trailer_style_close).tap()
        trailerOutline.tap()
        assertEquals(TrailerSetActivity::class.java.name, nextStarted(editor)!!.component!!.className)
        leaveAndCheckDraft(editor) { draft -> draft.trailerAsset?.trailerId == "7" }
        assertTrue(editor.isFinishing)
    }

    /**
     * Opens the editor on a one-clip draft from the home and picks the server's trailer 7 from the timeline's add-trailer
     * list, which also offers trailer 10, whose template the server does not have.
     */
    private fun pickTrailer(): EditorActivity {
        ZipOutputStream(File(server, "res/trailer7.zip").apply { parentFile.mkdirs() }.outputStream()).use {
            it.putNextEntry(ZipEntry("config.json"))
            it.write("{}".toByteArray())
        }
        File(server, "rest/n/clipstudio/app/trailer").mkdirs()
        File(server, "rest/n/clipstudio/app/trailer/getTrailers.json").writeText(
            """{"result":1,"resourceList":[{"id":"7","name":"Kwai","iconUrl":"",
               "coverZip":{"hash":"trailer7","url":"${NetworkConfig.baseUrl}res/trailer7.zip","ext":".zip"}},
               {"id":"10","name":"Lost","iconUrl":"",
               "coverZip":{"hash":"trailer10","url":"${NetworkConfig.baseUrl}res/trailer10.zip","ext":".zip"}}]}""")
        val editor = openEditor(folder)

        editor.findViewById<View>(R.id.add_trailer).tap()
        val panel = editor.findViewById<View>(R.id.trailer_common_panel)
        waitFor { (firstRecycler(panel)?.childCount ?: 0) > 0 }
        firstRecycler(panel)!!.getChildAt(0).findViewById<View>(R.id.img_sticker).tap()

        waitFor { editor.videoEditor.project.trailerAsset != null }
        return editor
    }

    // The crop menu opens the crop dialog on the clip under the playhead; a mirrored crop, saved, is the clip's crop, in finite numbers.
    // The system back on either clip's crop panel, opened from its shortcut menu, closes the panel and leaves the clip's crop as it was.
    @Test
    fun savingAMirroredCropSetsTheClipsCrop() {
        val editor = openEditorOnTwoClips(folder)
        editor.findViewById<View>(R.id.editor_menu_tv_crop).tap()
        editor.findViewById<View>(R.id.crop_mirror).tap()
        editor.findViewById<View>(R.id.crop_save).tap()
        val crop = editor.videoEditor.project.getTrackAssets()[0].cropOptions!!
        val transform = crop.transform!!
        assertTrue(listOf(crop.cropX, crop.cropY, transform.position, transform.scale, transform.rotation, transform.anchor).all { it.isFinite() })
        for (index in 0..1) {
            tapClip(editor, index)
            tapMenu(editor, R.string.all_cut_into)
            editor.findViewById<View>(R.id.crop_mirror).tap()
            pressBackKey()
            waitFor { editor.findViewById<View>(R.id.crop_save) == null }
        }
        assertSame(crop, editor.videoEditor.project.getTrackAssets()[0].cropOptions)
        assertNull(editor.videoEditor.project.getTrackAssets()[1].cropOptions)
    }
}
