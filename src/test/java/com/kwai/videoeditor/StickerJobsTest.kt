package com.kwai.videoeditor

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.kwai.videoeditor.activity.EditorActivity
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import com.kwai.videoeditor.mvpModel.entity.gallery.QAlbum
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView
import com.kwai.videoeditor.widget.customView.axis.refactor.StickerMarkerView
import com.kwai.videoeditor.widget.customView.customeditorview.StickerCopyOperationView
import com.zone.max.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.StickerEffect
import unnamed.VideoProject
import java.io.File
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Overlays on the editor's preview: stickers (adding, own photos, shortcut menu, layer order, timing and move on the timeline, moving), picture-in-picture, face magic. */
@RunWith(RobolectricTestRunner::class)
class StickerJobsTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val server = File(System.getProperty("videoeditor.server.data"))
    private val api = File(server, "rest/n/snapcut/app/resource/getSticker.json")
    private val art = File(server, "sticker/star.png")

    @After
    fun cleanUp() {
        api.delete()
        art.delete()
    }

    /** The editor with the server's one sticker put on the clip through the STICKER dialog. */
    private fun editorWithSticker(open: (TemporaryFolder) -> EditorActivity = ::openEditor): EditorActivity {
        art.parentFile.mkdirs()
        art.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        api.parentFile.mkdirs()
        api.writeText("""{"result":1,"resourceList":[{"categoryId":"7","categoryName":"Hot","stickers":[{"id":"s1","name":"Star",""" +
            """"type":"sticker_type_normal","coverZip":{"hash":"star${System.nanoTime()}","url":"{base}sticker/star.png","ext":"png"}}]}]}""")
        val editor = open(folder)
        editor.findViewById<View>(R.id.editor_custom_view_face_magic).tap()
        editor.findViewById<View>(R.id.add_sticker_btn).tap()
        pickStar(editor)
        waitFor { editor.videoEditor.project.getStickers().size == 1 }
        return editor
    }

    /** Taps the server's first item on the open STICKER (or MAGIC) dialog's category page. */
    private fun pickStar(editor: EditorActivity) {
        val pager = editor.findViewById<ViewPager>(R.id.sticker_viewpager)
        waitFor { (pager.adapter?.count ?: 0) == 2 }
        val grid = (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.tag == 1 }
            .findViewById<RecyclerView>(R.id.sticker_recyclerview)
        waitFor { grid.childCount > 0 }
        grid.getChildAt(0).tap()
    }

    /** Closes the STICKER dialog and taps [sticker]'s marker on the sticker tab's timeline, whose shortcut menu then shows. */
    private fun selectSticker(editor: EditorActivity, sticker: StickerEffect) {
        editor.findViewById<View>(R.id.sticker_category_close).tap()
        waitFor { editor.findViewById<View>(R.id.sticker_viewpager) == null }
        tapMarker(editor, R.id.editor_custom_view_face_magic, sticker.id)
    }

    /** Taps the entry titled [title] of the shortcut menu the selection shows. */
    private fun tapMenuEntry(editor: EditorActivity, title: Int) {
        waitFor { editor.findViewById<View>(R.id.shortcut_menu_container).visibility == View.VISIBLE }
        tapMenu(editor, title)
    }

    // A sticker picked in the STICKER dialog is downloaded and placed on the project at the playhead.
    @Test
    fun pickedStickerIsPlacedOnTheProject() {
        val editor = editorWithSticker()
        val sticker = editor.videoEditor.project.getStickers()[0]
        assertEquals("s1", sticker.resourceId)
        assertTrue(File(sticker.getPath()).exists())
        assertEquals(0.0, sticker.timeRange.start, 0.01)
    }

    // The selected sticker's shortcut menu opens the transparency panel on it, at none for a new sticker.
    @Test
    fun stickerMenuOpensTransparencyPanel() {
        val editor = editorWithSticker()
        selectSticker(editor, editor.videoEditor.project.getStickers()[0])
        tapMenuEntry(editor, R.string.material_opaque_rate)
        val bar = editor.findViewById<ViewGroup>(R.id.float_tips_seekbar).allViews().filterIsInstance<SeekBar>().first()
        assertEquals(0, bar.progress)
    }

    private fun View.allViews(): List<View> =
        if (this is ViewGroup) listOf(this) + (0 until childCount).flatMap { getChildAt(it).allViews() } else listOf(this)

    // The layer panel from the menu of the upper of two overlapping stickers (whose marker lies over the other's)
    // sends it to the bottom, which brings the other to the top; the panel opened again with a change it is left without
    // (the change dropped), then opened and closed unchanged, the order is kept in the draft.
    @Test
    fun layerPanelBringsStickerToTop() {
        val editor = editorWithSticker()
        pickStar(editor)
        waitFor { editor.videoEditor.project.getStickers().size == 2 }
        val (lower, upper) = editor.videoEditor.project.getStickers().sortedBy { it.layerIndex }
        selectSticker(editor, upper)
        tapMenuEntry(editor, R.string.editor_z_order)
        editor.findViewById<View>(R.id.z_order_bottom).tap()
        assertTrue(lower.layerIndex > upper.layerIndex)
        editor.findViewById<View>(R.id.confirm).tap()
        tapMenuEntry(editor, R.string.editor_z_order)
        editor.findViewById<View>(R.id.z_order_top).tap()
        editor.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        val ask = editor.fragmentManager.findFragmentByTag("StickerOrderPresenter")!!.view!!
        findText(ask, editor.getString(R.string.picture_background_not_save))!!.tap()
        waitASecond()
        tapMenuEntry(editor, R.string.editor_z_order)
        editor.findViewById<View>(R.id.confirm).tap()
        val order = { project: VideoProject -> project.getStickers().sortedBy { it.layerIndex }.map { it.id } }
        assertEquals(listOf(upper.id, lower.id), order(editor.videoEditor.project))
        leaveAndCheckDraft(editor) { order(it) == listOf(upper.id, lower.id) }
    }

    // A sticker shows on the timeline as its marker; its handles trim the sticker's start and end, and dragging
    // its body moves it to where it is dropped.
    @Test
    fun stickerMarkerOnTheTimelineTrimsAndMovesIt() {
        val editor = editorWithSticker(::openEditorOnTwoClips)
        val sticker = editor.videoEditor.project.getStickers()[0]
        val (start, end) = sticker.displayRange.let { it.startTime to it.endTime }
        selectSticker(editor, sticker)
        val marker = editor.findViewById<NewTimeAxisView>(R.id.axis_time_view).markerController.markerViews
            .first { it is StickerMarkerView && it.data.id == sticker.id }
        val handles = marker.decor.decorView
        val oneSecond = (1000 / marker.pxToMs(1.0)).toFloat()
        val range = { editor.videoEditor.project.findStickerById(sticker.id)!!.displayRange }
        dragBy(handles.findViewById(R.id.slide_left), oneSecond)
        dragBy(handles.findViewById(R.id.slide_right), -oneSecond)
        assertEquals(start + 1.0, range().startTime, 0.05)
        assertEquals(end - 1.0, range().endTime, 0.05)
        dragBy(handles.findViewById(R.id.move_slider), oneSecond, moves = 5)
        assertEquals(start + 2.0, range().startTime, 0.05)
        assertEquals(end, range().endTime, 0.05)
    }

    // The upper of two stickers, its end trimmed by a drag of its marker's handle, is picked again: its menu's
    // layer panel sends it to the bottom, which the draft keeps.
    @Test
    fun stickerRetimedOnTheTimelineIsPickedAgain() {
        val editor = editorWithSticker(::openEditorOnTwoClips)
        pickStar(editor)
        waitFor { editor.videoEditor.project.getStickers().size == 2 }
        val (lower, upper) = editor.videoEditor.project.getStickers().sortedBy { it.layerIndex }
        val end = upper.displayRange.endTime
        selectSticker(editor, upper)
        val marker = editor.findViewById<NewTimeAxisView>(R.id.axis_time_view).markerController.markerViews
            .first { it is StickerMarkerView && it.data.id == upper.id }
        dragBy(marker.decor.decorView.findViewById(R.id.slide_right), -(1000 / marker.pxToMs(1.0)).toFloat())
        assertEquals(end - 1.0, editor.videoEditor.project.findStickerById(upper.id)!!.displayRange.endTime, 0.05)
        tapMenuEntry(editor, R.string.editor_z_order)
        editor.findViewById<View>(R.id.z_order_bottom).tap()
        editor.findViewById<View>(R.id.confirm).tap()
        leaveAndCheckDraft(editor) { draft -> draft.getStickers().sortedBy { it.layerIndex }.map { it.id } == listOf(upper.id, lower.id) }
    }

    // Dragging the selected sticker's frame on the preview moves the sticker.
    @Test
    fun draggingTheStickerFrameMovesIt() {
        val editor = editorWithSticker()
        val container = editor.findViewById<ViewGroup>(R.id.preview_operation_view_container)
        waitFor { (0 until container.childCount).any { container.getChildAt(it) is StickerCopyOperationView } }
        val frame = (0 until container.childCount).map { container.getChildAt(it) }.first { it is StickerCopyOperationView }
        frame.tap() // the trim tip the new sticker's selection brings up lies over the preview; a tap there closes it
        val x = frame.width / 2f
        val y = frame.height / 2f
        val start = SystemClock.uptimeMillis()
        touch(frame, MotionEvent.ACTION_DOWN, x, y, start)
        Thread.sleep(600) // a drag, not a tap: held past the frame's tap time
        touch(frame, MotionEvent.ACTION_MOVE, x + 40, y, start)
        touch(frame, MotionEvent.ACTION_UP, x + 40, y, start)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(editor.videoEditor.project.getStickers()[0].keyFrames[0].transform!!.x > 55.0)
    }

    // On the sticker tab a change of the timeline's height fits the preview to the picture again.
    @Test
    fun timelineHeightChangeOnTheStickerTabRefitsThePreview() {
        val editor = openEditor(folder)
        editor.findViewById<View>(R.id.editor_custom_view_face_magic).tap()
        var refits = 0
        ViewModelProviders.of(editor).get(EditorActivityViewModel::class.java).videoResolution.observe(editor) { refits++ }
        val axis = editor.findViewById<View>(R.id.axis_time_view)
        showFrames(axis)
        refits = 0
        axis.layoutParams = axis.layoutParams.apply { height = axis.height + 40 }
        showFrames(axis)
        assertTrue(refits > 0)
    }

    // A picture picked for picture-in-picture is laid over the clip; its shortcut menu's copy entry duplicates it.
    @Test
    fun pictureInPictureIsAddedAndCopied() {
        val editor = openEditor(folder)
        assertEquals(112, addPictureInPicture(editor, folder))
        tapMenuEntry(editor, R.string.editor_copy)
        assertEquals(2, editor.videoEditor.project.getOverlayTracks().size)
        assertTrue("still photos once saved", editor.videoEditor.project.copy().getOverlayTracks().all { it.isImage })
    }

    // A face magic picked in the MAGIC dialog is downloaded and put on the clip under the playhead.
    @Test
    fun pickedFaceMagicIsPutOnTheClip() {
        val list = File(server, "rest/n/snapcut/app/resource/getMagicFace.json")
        val zip = File(server, "magic/ears.zip")
        try {
            zip.parentFile.mkdirs()
            ZipOutputStream(zip.outputStream()).use { it.putNextEntry(ZipEntry("index.json")); it.write("{}".toByteArray()); it.closeEntry() }
            list.parentFile.mkdirs()
            list.writeText("""{"result":1,"resourceList":[{"categoryId":3,"categoryName":"Fun","effects":[{"id":9,"name":"Ears",""" +
                """"duration":2.0,"resInfo":{"hash":"ears${System.nanoTime()}","url":"{base}magic/ears.zip","ext":"zip"}}]}]}""")
            val editor = openEditor(folder)
            editor.findViewById<View>(R.id.editor_custom_view_face_magic).tap()
            editor.findViewById<View>(R.id.add_magic_face).tap()
            pickStar(editor)
            waitFor { editor.videoEditor.project.getClips()[0].getFaceMagicModels().isNotEmpty() }
            assertEquals("9", editor.videoEditor.project.getClips()[0].getFaceMagicModels()[0].resourceId)
        } finally {
            list.delete()
            zip.delete()
        }
    }

    // The CUSTOM_STICKER dialog's default album holds every picture the media store names (one whose file is
    // gone is left out), on a tab called by a word; the photo picked becomes a sticker, kept in the draft.
    @Test
    fun photoOfTheDefaultAlbumBecomesASticker() {
        val photos = listOf(folder.newFolder("DCIM"), folder.newFolder("Camera")).mapIndexed { i, dir ->
            File(dir, "me$i.png").also { f -> f.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        }
        PhotoStore.photos = photos + File(folder.root, "gone.png")
        Robolectric.setupContentProvider(PhotoStore::class.java, MediaStore.AUTHORITY)
        val editor = openEditor(folder)
        editor.findViewById<View>(R.id.editor_custom_view_face_magic).tap()
        editor.findViewById<View>(R.id.custom_sticker_btn).tap()
        val pager = editor.findViewById<ViewPager>(R.id.custom_sticker_category_view_pager)
        waitFor { (pager.adapter?.count ?: 0) == 4 }
        assertEquals("Photos", pager.adapter!!.getPageTitle(2))
        findText(editor.findViewById(R.id.custom_sticker_category_tab), "Photos")!!.tap()
        showFrames(pager) // the pager turns to the tab
        val page = { (0 until pager.childCount).map { pager.getChildAt(it) }.firstOrNull { it.tag == 2 }?.findViewById<RecyclerView>(R.id.sticker_recyclerview) }
        waitFor { page()?.adapter?.itemCount == 2 && page()!!.childCount == 2 }
        page()!!.getChildAt(1).tap()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // picks reach the editor once a second
        waitFor { editor.videoEditor.project.getStickers().size == 1 }
        val picked = editor.videoEditor.project.getStickers()[0].getPath()
        assertTrue(picked, photos.any { picked.endsWith(it.name) })
        editor.findViewById<View>(R.id.custom_sticker_confirm_btn).tap() // the panel hid the top bar, which shows again once it closes
        waitFor { editor.findViewById<View>(R.id.custom_sticker_confirm_btn) == null } // once the picks are saved
        closeTips(editor) // as does the trim tip the new sticker's selection brought up under the panel
        leaveAndCheckDraft(editor) { draft -> draft.getStickers().map { it.getPath() } == listOf(picked) }
    }

    /** The device's media store as the system answers it: [photos] as its pictures, in the columns asked for. */
    class PhotoStore : ContentProvider() {
        companion object {
            var photos = listOf<File>()
        }

        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val columns = projection ?: arrayOf("_data")
            return MatrixCursor(columns).apply {
                if (uri.path!!.contains("/images/")) {
                    photos.forEachIndexed { i, photo ->
                        addRow(columns.map { if (it == "_data") photo.path else if (it == "width" || it == "height") 40 else i + 1L })
                    }
                }
            }
        }

        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}
