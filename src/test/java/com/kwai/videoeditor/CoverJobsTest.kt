/*
 * Robolectric tests drive the editor's cover page, the photo album, the cover templates' title
 * screen and the leaving of a draft, then read the project, the draft store or the cover view
 * model to see what was kept. Before opening a screen that fetches from the server, a test writes
 * the reply it needs as a JSON file under the folder named by the "videoeditor.server.data" system
 * property. A page the editor starts is caught with nextStarted, built with Robolectric, and its
 * result code and intent are handed back to the editor through receiveResult. Most checks poll
 * with waitFor, since saving and loading finish after the tap that starts them.
 */
package com.kwai.videoeditor

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.kwai.videoeditor.activity.CoverSetActivity
import com.kwai.videoeditor.activity.StartCreateActivity
import com.kwai.videoeditor.models.editors.DraftDataManager
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.bold
import com.kwai.videoeditor.mvpModel.entity.editor.EditorCoverModel
import com.kwai.videoeditor.proto.kn.CoverType
import com.kwai.videoeditor.widget.customView.axis.refactor.CoverTimeAxisView
import com.kwai.videoeditor.widget.customView.axis.refactor.MyHorizontalScrollView
import com.kwai.videoeditor.widget.customView.customeditorview.OperationView
import com.velbeno.gifshow.models.QMedia
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The video cover: frame or photo, cover templates, their titles and fonts, and the cover made on leaving. */
@RunWith(RobolectricTestRunner::class)
class CoverJobsTest {
    /**
     * A new folder for each test, removed after it; it holds the photo and the drafts the tests
     * open.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * A plain folder, not a temporary one: nothing in this class deletes the replies written under
     * it, so a later test in the same run may still find them.
     */
    private val server = File(System.getProperty("videoeditor.server.data"))

    // The timeline's cover button opens the cover page; a photo picked there in the album and saved becomes the project's cover image.
    @Test
    fun aPickedPhotoSavedOnTheCoverPageIsTheProjectsCover() {
        // A real 40 x 40 PNG on disk, so the album and the cover can read it as an image file.
        val photo = folder.newFile("photo.png")
        photo.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val editor = openEditor(folder)

        editor.findViewById<View>(R.id.select_cover).tap()
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.activity_editor_cover_select).visibility)
        editor.findViewById<View>(R.id.editor_top_cover_control_select_pic).tap()
        editor.findViewById<View>(R.id.cover_add_pic_img_parent).tap()
        val pick = nextStarted(editor)!!
        val app = RuntimeEnvironment.getApplication()
        // Grants every permission the app's manifest requests, read from its package info, so the
        // picker shows the album without asking for any.
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions)
        val screen = Robolectric.buildActivity(StartCreateActivity::class.java, pick).setup()
        val picker = screen.get()
        val album = picker.albumDelegate!!.getAlbumFragment()!!
        waitFor { album.view != null }
        // Replaces the album's media with this one photo, so single() on the next line finds
        // exactly it.
        album.setMedias(listOf(QMedia(photo.path, 0)))
        album.toggleSelect(album.getMedias().single())
        album.nextStep()
        closeFinished(screen) // else the finished album's window stays over the editor and takes the Save tap
        // The picker's own result code and intent go back to the editor under the intent that
        // started it, as the system would deliver them.
        shadowOf(editor).receiveResult(pick, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        editor.findViewById<View>(R.id.editor_top_control_save).tap()

        val project = editor.videoEditor.project
        // The cover path may be null until the cover is made; the empty string then makes a File
        // that is no file, so the wait goes on polling.
        waitFor { File(project.getCoverPath() ?: "").isFile }
        assertEquals(CoverType.IMAGE.value, project.cover.coverType)
        assertEquals(photo.path, project.cover.imagePath)
        waitFor { editor.findViewById<View>(R.id.activity_editor_cover_select).visibility == View.GONE }
    }

    // Scrolling the cover page's frame strip by finger seeks the player to the time under its cursor; saved, that
    // frame becomes the project's cover.
    @Test
    fun theFrameScrolledToIsSavedAsTheCover() {
        val editor = openEditor(folder, 720, 1280)
        editor.findViewById<View>(R.id.select_cover).tap()
        val axis = editor.findViewById<CoverTimeAxisView>(R.id.cover_timeline)
        val strip = axis.findViewById<MyHorizontalScrollView>(R.id.scroll_view)
        // The swipe needs clips in the track and a strip wider than the 2500 ms point; before
        // that, the scroll could not reach the target.
        waitFor { !axis.trackController.isEmpty && strip.getChildAt(0).width > axis.getPositionByTime(2500.0) }

        swipeTo(strip, axis.getPositionByTime(2500.0))

        assertEquals(2500.0, axis.currentPts, 50.0) // a finger stops on a whole pixel
        // The axis counts in milliseconds and the player in seconds: a cursor at 2500 ms leaves
        // the player at 2.5 s.
        assertEquals(axis.currentPts / 1000, editor.videoPlayer.getCurrentTime(), 0.001)
        editor.findViewById<View>(R.id.editor_top_control_save).tap()
        val project = editor.videoEditor.project
        waitFor { File(project.getCoverPath() ?: "").isFile }
        // A cover taken from a frame is saved as VIDEO, where the picked photo in the first test
        // is saved as IMAGE.
        assertEquals(CoverType.VIDEO.value, project.cover.coverType)
        waitFor { editor.findViewById<View>(R.id.activity_editor_cover_select).visibility == View.GONE }
    }

    // Leaving a changed draft makes its final cover first, then saves the draft with the change and its text.
    @Test
    fun leavingAChangedDraftSavesItAfterItsCover() {
        val draft = oneClipDraft(folder)
        // The text is made bold in the draft before the editor opens, so the saved draft shows
        // whether the style survived the save.
        addText(draft, "alpha").textModel.bold = true
        val editor = openFromHome(draft)
        // A split at 2.0 s turns the one clip into two, the change that makes leaving save the
        // draft.
        scrubTo(editor, 2.0)
        editor.findViewById<View>(R.id.editor_menu_tv_split).tap()
        waitFor { editor.videoEditor.project.getTrackAssets().size == 2 }
        closeTips(editor) // the split brings up a tip on the join

        editor.findViewById<View>(R.id.editor_activity_back).tap()
        val id = editor.videoEditor.project.id
        // Polls the draft store, not the open project, because the save happens after the back tap
        // returns.
        waitFor { DraftDataManager.getProject(id)?.getTrackAssets()?.size == 2 }
        val text = DraftDataManager.getProject(id)!!.getTextTracks().single()
        assertEquals("alpha", text.textModel.text)
        assertTrue(text.textModel.bold)
        // The split must not move the text: its range still ends at 3.0 s.
        assertEquals(3.0, text.displayRange.endTime, 1e-9)
    }

    // A cover template's title screen lists the server's fonts; the font and title chosen there go back to the sticker.
    @Test
    fun coverTitleScreenListsTheFontsAndHandsBackTheChoice() {
        // One category holding one template, "oneline", whose main title defaults to "Hello".
        File(server, "rest/n/snapcut/app/coverEffect").mkdirs()
        File(server, "rest/n/snapcut/app/coverEffect/getCoverEffect.json").writeText(
            """{"resourceList":[{"id":"1","categoryName":"Basic","list":[{"id":"oneline","name":"One line","coverConfigInfo":{"defaultMaintitle":"Hello"}}]}]}""")
        File(server, "rest/n/snapcut/app/font").mkdirs()
        // Two fonts, 41 and 42, with empty download urls.
        File(server, "rest/n/snapcut/app/font/getFonts.json").writeText(
            """{"result":1,"resourceList":[{"id":"9","name":"Fonts","list":[
               {"id":"41","name":"Round","fontResInfo":{"hash":"f41","url":"","ext":".ttf"}},
               {"id":"42","name":"Square","fontResInfo":{"hash":"f42","url":"","ext":".ttf"}}]}]}""")
        val editor = openEditor(folder)
        editor.findViewById<View>(R.id.select_cover).tap()
        editor.findViewById<View>(R.id.add_cover).tap()
        val pager = editor.findViewById<ViewPager>(R.id.cover_category_content)
        // Read again on each call: the pager may hold several pages, and this returns the first
        // one that has laid out rows, or null.
        val page = { (0 until pager.childCount).map { pager.getChildAt(it) as RecyclerView }.firstOrNull { it.childCount > 0 } }
        waitFor { page() != null }
        page()!!.getChildAt(0).tap()
        val sticker = editor.findViewById<android.view.ViewGroup>(R.id.custom_editorplayervie_coverview_parentview)
        waitFor { sticker.childCount == 1 }
        // The sticker is edited by a double tap on it, once it has been drawn.
        val op = sticker.getChildAt(0) as OperationView
        waitFor { op.width > 0 }
        repeat(2) { op.draw(Canvas(Bitmap.createBitmap(op.width, op.height, Bitmap.Config.ARGB_8888))) }
        val center = op.getCenter()
        repeat(2) {
            // Both touches of a tap share one down time; two such taps in a row make the double
            // tap.
            val down = SystemClock.uptimeMillis()
            touch(op, MotionEvent.ACTION_DOWN, center.x, center.y, down)
            touch(op, MotionEvent.ACTION_UP, center.x, center.y, down)
        }

        val setIntent = nextStarted(editor)!!
        assertEquals(CoverSetActivity::class.java.name, setIntent.component!!.className)
        val set = Robolectric.buildActivity(CoverSetActivity::class.java, setIntent).setup().get()
        val fonts = set.findViewById<RecyclerView>(R.id.cover_font_types)
        waitFor { fonts.adapter != null }
        // Three entries for the two served fonts: the screen lists one font of its own besides the
        // server's.
        assertEquals(3, fonts.adapter!!.itemCount)
        set.findViewById<EditText>(R.id.activity_editor_cover_edit).setText("Summer")
        set.findViewById<View>(R.id.activity_editor_cover_save).tap()
        // The save closes the title screen with result code 1024, which the editor is given
        // unchanged.
        assertEquals(1024, shadowOf(set).resultCode)
        shadowOf(editor).receiveResult(setIntent, 1024, shadowOf(set).resultIntent)
        // The editor keeps the returned title in its cover view model, which holds the cover's
        // stickers.
        val cover = ViewModelProviders.of(editor).get(EditorCoverModel::class.java).videoCover.value!!
        assertEquals("Summer", cover.stickers!![0].mainTitle)
    }

    // A title whose font the title screen does not list (font 4583 is left out there) is saved with the first font.
    @Test
    fun coverTitleScreenSavesTheFirstFontForAnUnlistedOne() {
        File(server, "rest/n/snapcut/app/font").mkdirs()
        File(server, "rest/n/snapcut/app/font/getFonts.json").writeText(
            """{"result":1,"resourceList":[{"id":"9","name":"Fonts","list":[
               {"id":"4583","name":"Left out","fontResInfo":{"hash":"f4583","url":"","ext":".ttf"}},
               {"id":"42","name":"Square","fontResInfo":{"hash":"f42","url":"","ext":".ttf"}}]}]}""")
        // Opened straight, without the editor, with font 4583 named in the intent as the title's
        // current font.
        val intent = Intent(RuntimeEnvironment.getApplication(), CoverSetActivity::class.java)
            .putExtra(CoverSetActivity.fontNameKey, "4583")
        val set = Robolectric.buildActivity(CoverSetActivity::class.java, intent).setup().get()
        val fonts = set.findViewById<RecyclerView>(R.id.cover_font_types)
        waitFor { fonts.adapter != null }
        set.findViewById<View>(R.id.activity_editor_cover_save).tap()
        assertEquals(1024, shadowOf(set).resultCode)
        // The font sent back is "-1", the screen's own first entry, not 4583 and not the served
        // 42.
        assertEquals("-1", shadowOf(set).resultIntent.getStringExtra(CoverSetActivity.fontNameKey))
    }
}
