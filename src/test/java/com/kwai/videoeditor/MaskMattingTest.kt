package com.kwai.videoeditor

import android.app.Activity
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
import com.kwai.videoeditor.models.project.TrackType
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.utils.createSegment
import unnamed.Clip
import unnamed.ProjectEditLauncher
import unnamed.SubTrackAsset
import unnamed.TimeRange
import unnamed.VideoProject
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Per-clip effects: picture fill on the preview (J074), chroma key (J071), clip animations (J066). */
@RunWith(RobolectricTestRunner::class)
class MaskMattingTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val server = File(System.getProperty("videoeditor.server.data"))

    @After
    fun noServerFiles() {
        File(server, "example/animations.json").delete()
        File(server, "anim").deleteRecursively()
    }

    private fun View.allViews(): List<View> =
        if (this is ViewGroup) listOf(this) + (0 until childCount).flatMap { getChildAt(it).allViews() } else listOf(this)

    // J074: with the clip selected, the preview's fill button switches the clip between fit and fill.
    @Test
    fun fillButtonSwitchesTheClipsFit() {
        val editor = openEditor(folder)
        editor.editorActivityViewModel.setSelectTrackData(editor.videoEditor.project.getTrackAssets()[0].id, TrackType.VIDEOTRACK)
        shadowOf(Looper.getMainLooper()).idle()
        val fill = editor.findViewById<View>(R.id.editor_preview_picture_fill_type)
        assertEquals(View.VISIBLE, fill.visibility)
        val before = editor.videoEditor.project.getTrackAssets()[0].fitType
        fill.tap()
        val after = editor.videoEditor.project.getTrackAssets()[0].fitType
        assertNotEquals(before, after)
        assertEquals(if (before == 1) 2 else 1, after)
    }

    // J071: on a draft with two pictures laid over the clip (green, red), the chroma dialog's picker tapped on the green
    // one keys out the colour of that picture's pixel; the intensity bar keys out more; the key is kept in the draft.
    @Test
    fun chromaKeyTakesThePickedPixelsColour() {
        val editor = openEditorWithOverlays(android.graphics.Color.GREEN, android.graphics.Color.RED)
        val green = editor.videoEditor.project.getOverlayTracks()[0]
        editor.editorActivityViewModel.setSelectTrackData(green.id, TrackType.PICTURE_IN_PICTURE)
        waitFor { editor.findViewById<View>(R.id.shortcut_menu_container).visibility == View.VISIBLE }
        tapMenu(editor, R.string.all_chroma_matting)
        val picker = editor.findViewById<ViewGroup>(R.id.color_picker_operationView_container)
        waitFor { picker.findViewById<View>(R.id.color_picker_circle) != null }
        val area = picker.getChildAt(0)
        val now = SystemClock.uptimeMillis()
        area.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, area.width / 2f, area.height / 2f, 0))
        area.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, area.width / 2f, area.height / 2f, 0))
        waitFor { green.chromaKeyConfig?.keyColor != null }
        assertEquals(Color(red = 0f, green = 1f, blue = 0f, alpha = 1f), green.chromaKeyConfig!!.keyColor)
        val bar = editor.findViewById<ViewGroup>(R.id.chroma_matting_intensity_seek_bar).allViews().filterIsInstance<SeekBar>().first()
        drag(bar, 0.8f)
        assertTrue(green.chromaKeyConfig!!.intensity > 0.5)
        leaveAndCheckDraft(editor) { it.getOverlayTracks()[0].chromaKeyConfig?.keyColor?.green == 1f }
    }

    /** The editor on a draft of one clip with a picture of each colour laid over it, as a draft's tap opens it. */
    private fun openEditorWithOverlays(vararg colours: Int): EditorActivity {
        val project = VideoEditor(VideoProject()).apply {
            addTrack(Clip.create().apply { setPath(folder.newFile("clip.mp4").path); setClipRange(TimeRange(0.0, 4.0)) })
        }.project
        colours.forEachIndexed { i, colour ->
            val photo = File(folder.root, "overlay$i.png")
            photo.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
            project.addOverlayTrack(SubTrackAsset.createSegment(project, Media("p$i", photo.path, 0, 0, 0, 40, 40)).apply {
                timelineRange = TimeRange(0.0, 3.0)
            })
        }
        val intent = ProjectEditLauncher.buildEditorIntent(RuntimeEnvironment.getApplication(), project, true, 0, "draft")
        bindTransCodeService()
        return Robolectric.buildActivity(EditorActivity::class.java, intent).setup().get()
    }

    // J066: the clip menu's animation entry lists the server's animations; picking an entrance animation puts it on the clip.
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
