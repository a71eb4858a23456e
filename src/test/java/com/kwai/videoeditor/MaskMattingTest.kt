package com.kwai.videoeditor

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import com.kwai.videoeditor.models.editors.VideoEditor
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import unnamed.Clip
import unnamed.ConfirmDialog
import unnamed.PreferenceStore
import unnamed.TimeRange
import unnamed.TimelineUtils
import unnamed.VideoProject
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.kwai.videoeditor.activity.EditorActivity
import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import com.kwai.videoeditor.proto.kn.ChromaKeyConfig
import com.kwai.videoeditor.proto.kn.Color
import com.kwai.videoeditor.ui.adapter.ShortcutMenuAdapter
import com.zone.max.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.kwai.videoeditor.utils.createSegment
import unnamed.SubTrackAsset
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Per-clip effects: picture fill on the preview, chroma key, clip animations, intelligent matting in the cloud. */
@RunWith(RobolectricTestRunner::class)
class MaskMattingTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val server = File(System.getProperty("videoeditor.server.data"))

    @After
    fun noServerFiles() {
        File(server, "example/animations.json").delete()
        File(server, "anim").deleteRecursively()
        File(server, "rest/n/media/cloud/mediaCloud/kmovie/getVideoEndpointAndToken.json").delete()
        File(server, "cloud").deleteRecursively()
        File(server, "cloudrender").deleteRecursively()
    }

    /** A picture [size] pixels square of [color], as a PNG file. */
    private fun picture(name: String, size: Int, color: Int): File = folder.newFile(name).apply {
        outputStream().use { Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * The server's upload endpoint and cloud render, whose data holds a portrait cut-out when [cutOut] is given;
     * matting switched on by the server's switch at the app's start; then the editor on a draft of the pictures [clips].
     */
    private fun editorWithCloudMatting(cutOut: File?, vararg clips: File): EditorActivity {
        File(server, "rest/n/media/cloud/mediaCloud/kmovie").mkdirs()
        File(server, "rest/n/media/cloud/mediaCloud/kmovie/getVideoEndpointAndToken.json")
            .writeText("""{"result":1,"endpoint":"{base}cloud/upload","uploadToken":"token-1"}""")
        File(server, "cloud/upload").mkdirs()
        File(server, "cloudrender/task").mkdirs()
        cutOut?.copyTo(File(server, "cloudrender/result/HUMAN_SEG"))
        PreferenceStore.getInstance().putBoolean("hasAllowMatting", false)
        val project = VideoEditor(VideoProject()).apply {
            clips.forEach { clip -> addTrack(Clip.create().apply { setPath(clip.path); setClipRange(TimeRange(0.0, 4.0)) }) }
        }.project
        return openFromHome(project) { startHomeWithConfig("{}", """{"editor_smart_matting_enable":true}""") }
    }

    /**
     * Taps clip [index] on the timeline, its menu's smart matting and the portrait cut-out; the first time, allows the
     * cloud to process clips.
     */
    private fun mattePortrait(editor: EditorActivity, index: Int = 0, firstTime: Boolean = true) {
        tapClip(editor, index)
        tapMenu(editor, R.string.smart_matting)
        val list = editor.window.decorView.allViews().filterIsInstance<RecyclerView>().first { it.adapter?.itemCount == 3 }
        waitFor { list.childCount == 3 }
        list.getChildAt(1).findViewById<View>(R.id.img_sticker).tap()
        if (!firstTime) return
        waitFor { editor.fragmentManager.findFragmentByTag("checkShowAllow") != null }
        ((editor.fragmentManager.findFragmentByTag("checkShowAllow") as ConfirmDialog).dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).tap()
    }

    private fun View.allViews(): List<View> =
        if (this is ViewGroup) listOf(this) + (0 until childCount).flatMap { getChildAt(it).allViews() } else listOf(this)

    // With the clip selected, the preview's fill button switches the clip between fit and fill.
    @Test
    fun fillButtonSwitchesTheClipsFit() {
        val editor = openEditor(folder)
        tapClip(editor, 0)
        val fill = editor.findViewById<View>(R.id.editor_preview_picture_fill_type)
        assertEquals(View.VISIBLE, fill.visibility)
        val before = editor.videoEditor.project.getTrackAssets()[0].fitType
        fill.tap()
        val after = editor.videoEditor.project.getTrackAssets()[0].fitType
        assertNotEquals(before, after)
        assertEquals(if (before == 1) 2 else 1, after)
    }

    // On a draft with two pictures laid over the clip (green on the left, red on the right), the green one tapped in
    // the preview (their timeline markers share one place), the chroma dialog's picker tapped on it keys out the colour
    // of that picture's pixel; the intensity bar keys out more; the key is kept in the draft.
    @Test
    fun chromaKeyTakesThePickedPixelsColour() {
        val editor = openEditorWithOverlays(android.graphics.Color.GREEN, android.graphics.Color.RED)
        val green = editor.videoEditor.project.getOverlayTracks()[0]
        closeTips(editor)
        tapPicture(editor, 25.0, 50.0)
        closeTips(editor) // a first selection's tip covers the screen
        waitFor { editor.findViewById<View>(R.id.shortcut_menu_container).visibility == View.VISIBLE }
        tapMenu(editor, R.string.all_chroma_matting)
        val picker = editor.findViewById<ViewGroup>(R.id.color_picker_operationView_container)
        waitFor { picker.findViewById<View>(R.id.color_picker_circle) != null }
        picker.getChildAt(0).tap()
        waitFor { green.chromaKeyConfig?.keyColor != null }
        assertEquals(Color(red = 0f, green = 1f, blue = 0f, alpha = 1f), green.chromaKeyConfig!!.keyColor)
        val bar = editor.findViewById<ViewGroup>(R.id.chroma_matting_intensity_seek_bar).allViews().filterIsInstance<SeekBar>().first()
        drag(bar, 0.8f)
        assertTrue(green.chromaKeyConfig!!.intensity > 0.5)
        val dialog = editor.findViewById<View>(R.id.chroma_matting_intensity_seek_bar).parent as View
        dialog.findViewById<View>(R.id.confirm).tap() // the dialog is closed by its confirm before leaving
        waitASecond()
        leaveAndCheckDraft(editor) { it.getOverlayTracks()[0].chromaKeyConfig?.keyColor?.green == 1f }
    }

    /** The editor on a draft of one clip with a picture of each colour laid over it, side by side, as a draft's tap opens it. */
    private fun openEditorWithOverlays(vararg colours: Int): EditorActivity {
        val project = VideoEditor(VideoProject().apply { setWidth(720); setHeight(1280) }).apply {
            addTrack(Clip.create().apply { setPath(folder.newFile("clip.mp4").path); setClipRange(TimeRange(0.0, 4.0)) })
        }.project
        colours.forEachIndexed { i, colour ->
            val photo = File(folder.root, "overlay$i.png")
            photo.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
            project.addOverlayTrack(SubTrackAsset.createSegment(project, Media("p$i", photo.path, 0, 0, 0, 40, 40)).apply {
                timelineRange = TimeRange(0.0, 3.0)
                getModel().propertyKeyFrames[0].assetTransform!!.x = 25.0 + 50.0 * i
            })
        }
        return openFromHome(project)
    }

    // With matting switched on by the server, the smart matting of a clip tapped on the timeline, once allowed,
    // sends the clip to the cloud and puts the cut-out the cloud answers on it; a second clip's run gets its own cut-out
    // and leaves the first clip's as it was.
    @Test
    fun intelligentMattingPutsTheCloudCutOutOnEachClip() {
        val cutOut = picture("cut.png", 8, android.graphics.Color.RED)
        val editor = editorWithCloudMatting(cutOut, picture("photo.png", 40, android.graphics.Color.BLUE), picture("other.png", 40, android.graphics.Color.GREEN))
        val (first, second) = editor.videoEditor.project.getTrackAssets()
        val resultOf = { clip: Clip -> TimelineUtils.getProcessor(editor.videoEditor.project, clip)?.resultPath }
        mattePortrait(editor)
        waitFor { resultOf(first)?.isNotEmpty() == true }
        assertTrue(File(resultOf(first)!!).readBytes().contentEquals(cutOut.readBytes()))
        assertEquals(editor.getString(R.string.matting_success), ShadowToast.getTextOfLatestToast())
        val firstCutOut = resultOf(first)

        editor.findViewById<View>(R.id.tv_dialog_confirm).tap()
        mattePortrait(editor, 1, firstTime = false)
        waitFor { resultOf(second)?.isNotEmpty() == true }
        assertNotEquals(firstCutOut, resultOf(second))
        assertEquals(firstCutOut, resultOf(first))
    }

    // Cloud processing of another clip uploads that clip's file to the endpoint the token request answers,
    // submits its render and downloads the result into the cloud results.
    @Test
    fun cloudProcessingUploadsTheClipAndDownloadsItsResult() {
        val photo = picture("other.png", 24, android.graphics.Color.GREEN)
        val cutOut = picture("cut.png", 6, android.graphics.Color.YELLOW)
        val editor = editorWithCloudMatting(cutOut, photo)
        mattePortrait(editor)
        waitFor { ShadowToast.getTextOfLatestToast() == editor.getString(R.string.matting_success) }
        assertTrue(File(server, "cloud/upload").listFiles()!!.any { it.readBytes().contentEquals(photo.readBytes()) })
        val result = TimelineUtils.getProcessor(editor.videoEditor.project, editor.videoEditor.project.getTrackAssets()[0])!!.resultPath
        assertEquals(File(RuntimeEnvironment.getApplication().filesDir, "cloud_result").path, File(result).parent)
    }

    // When the cloud has no result for the clip, the failure is shown and the clip keeps no cut-out.
    @Test
    fun cloudWithoutResultShowsMattingFailure() {
        val editor = editorWithCloudMatting(null, picture("photo.png", 40, android.graphics.Color.BLUE))
        mattePortrait(editor)
        waitFor { ShadowToast.getTextOfLatestToast() == editor.getString(R.string.matting_fail) }
        assertTrue(TimelineUtils.getProcessor(editor.videoEditor.project, editor.videoEditor.project.getTrackAssets()[0])?.resultPath.isNullOrEmpty())
    }

    // With no answer to the app's switch request, the clip menu has no smart matting and the editor no dump button.
    @Test
    fun unansweredSwitchesHideMattingAndDump() {
        val editor = openEditor(folder)
        assertNotEquals(View.VISIBLE, editor.findViewById<View>(R.id.editor_dump_project).visibility)
        tapClip(editor, 0)
        val menu = editor.findViewById<RecyclerView>(R.id.menu_view)
        waitFor { menu.adapter!!.itemCount > 0 }
        assertTrue((menu.adapter as ShortcutMenuAdapter).dataList!!.none { it.title == editor.getString(R.string.smart_matting) })
    }

    // The clip menu's animation entry lists the server's animations; picking an entrance animation puts it on the clip.
    @Test
    fun entranceAnimationIsPutOnTheClip() {
        ZipOutputStream(File(server, "anim/fade.zip").apply { parentFile.mkdirs() }.outputStream()).use {
            it.putNextEntry(ZipEntry("index.json")); it.write("{}".toByteArray()); it.closeEntry()
        }
        File(server, "example").mkdirs()
        File(server, "example/animations.json").writeText("""{"result":1,"resourceList":[
            {"categoryId":1,"categoryName":"In","effects":[{"id":21,"name":"Fade",
              "resInfo":{"hash":"fade${System.nanoTime()}","url":"{base}anim/fade.zip","ext":"zip"}}]},
            {"categoryId":2,"categoryName":"Out","effects":[]},
            {"categoryId":3,"categoryName":"Loop","effects":[]}]}""")
        val editor = openEditor(folder)
        tapClipMenu(editor, R.string.animation)
        val pager = editor.findViewById<ViewPager>(R.id.common_pick_viewpager_layout)
        waitFor { (pager.adapter?.count ?: 0) == 3 }
        shadowOf(Looper.getMainLooper()).idle()
        val list = pager.allViews().filterIsInstance<RecyclerView>().first { it.adapter?.itemCount == 2 }
        waitFor { list.childCount == 2 }
        list.getChildAt(1).findViewById<View>(R.id.img_sticker).tap()
        waitFor { editor.videoEditor.project.getTrackAssets()[0].inEffect != null }
        assertEquals("21", editor.videoEditor.project.getTrackAssets()[0].inEffect!!.resourceId)
    }
}
