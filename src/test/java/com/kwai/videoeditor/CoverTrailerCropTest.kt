package com.kwai.videoeditor

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.NetworkConfig
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The editor's end trailer (J132), crop (J133) and cover (J131). */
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

    // J132: the timeline's add-trailer button lists the server's trailers; picking one makes it the project's end trailer.
    @Test
    fun pickingATrailerFromTheListAddsItToTheProject() {
        ZipOutputStream(File(server, "res/trailer7.zip").apply { parentFile.mkdirs() }.outputStream()).use {
            it.putNextEntry(ZipEntry("config.json"))
            it.write("{}".toByteArray())
        }
        File(server, "rest/n/clipstudio/app/trailer").mkdirs()
        File(server, "rest/n/clipstudio/app/trailer/getTrailers.json").writeText(
            """{"result":1,"resourceList":[{"id":"7","name":"Kwai","iconUrl":"",
               "coverZip":{"hash":"trailer7","url":"${NetworkConfig.baseUrl}res/trailer7.zip","ext":".zip"}}]}""")
        val editor = openEditor(folder)

        editor.findViewById<View>(R.id.add_trailer).tap()
        val panel = editor.findViewById<View>(R.id.trailer_common_panel)
        waitFor { (firstRecycler(panel)?.childCount ?: 0) > 0 }
        firstRecycler(panel)!!.getChildAt(0).findViewById<View>(R.id.img_sticker).tap()

        waitFor { editor.videoEditor.project.trailerAsset != null }
        assertEquals("7", editor.videoEditor.project.trailerAsset!!.trailerId)
    }

    // J133: the crop menu opens the crop dialog on the clip under the playhead; a mirrored crop, saved, is the clip's crop.
    @Test
    fun savingAMirroredCropSetsTheClipsCrop() {
        val editor = openEditor(folder)
        editor.findViewById<View>(R.id.editor_menu_tv_crop).tap()
        editor.findViewById<View>(R.id.crop_mirror).tap()
        editor.findViewById<View>(R.id.crop_save).tap()
        assertNotNull(editor.videoEditor.project.getTrackAssets()[0].cropOptions)
    }
}
