package com.kwai.videoeditor

import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Looper
import java.time.Duration
import android.view.View
import android.widget.HorizontalScrollView
import com.kwai.videoeditor.activity.EditorActivity
import android.view.ViewGroup
import androidx.core.view.children
import com.kwai.videoeditor.widget.customView.customeditorview.StickerOperationView
import com.kwai.videoeditor.activity.EditorCourseActivity
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.proto.kn.VideoAnimatedSubAssetModel
import com.kwai.videoeditor.models.editors.VideoEditor
import unnamed.Analytics
import unnamed.FadeCalculator
import com.kwai.videoeditor.proto.kn.PropertyKeyFrame
import unnamed.StickerEffect
import unnamed.TimeRange
import unnamed.TimelineUtils
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.kwai.videoeditor.proto.kn.VideoEditMode
import com.kwai.videoeditor.widget.customView.axis.refactor.MarkerStretchDecor
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.activity.MainActivity
import com.kwai.videoeditor.ui.fragment.EditorVideoSortFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The editor's core: speed, clip order, leaving, bottom menu, timeline, preview, guides and analytics. */
@RunWith(RobolectricTestRunner::class)
class EditorCoreJobsTest {
    @get:Rule
    val folder = TemporaryFolder()

    // The speed entry opens the speed dialog; dragging its ruler and confirming changes the clip's speed.
    @Test
    fun speedDialogChangesTheClipSpeed() {
        val editor = openEditor(folder)
        editor.findViewById<View>(R.id.editor_menu_tv_speed).tap()
        drag(editor.findViewById(R.id.pop_editor_speedset_ruleview), 1f)
        editor.findViewById<View>(R.id.confirm).tap()
        assertEquals(10.0, editor.videoEditor.project.getTrackAssets()[0].speed, 0.01)
    }

    // The sort entry opens the clip-order sheet; moving a clip and confirming reorders the project.
    @Test
    fun sortSheetReordersTheClips() {
        val editor = openEditor(folder)
        scrubTo(editor, 1.0)
        editor.findViewById<View>(R.id.editor_menu_tv_split).tap()
        waitFor { editor.videoEditor.project.getTrackAssets().size == 2 }
        closeTips(editor)
        val ids = editor.videoEditor.project.getTrackAssets().map { it.id }
        val sort = editor.findViewById<View>(R.id.editor_menu_tv_sort)
        val menu = editor.findViewById<HorizontalScrollView>(R.id.activity_editor_child_editmenu_top_originmenu)
        swipeTo(menu, sort.right - menu.width) // the entry lies past the screen's edge
        sort.tap()
        val sheet = editor.supportFragmentManager.findFragmentByTag("EditorVideoSortFragment") as EditorVideoSortFragment
        val list = sheet.view!!.findViewById<RecyclerView>(R.id.video_sort_recycler)
        waitFor { list.childCount == 2 }
        // a long press on the middle of the first clip's row, then the finger slides it past the second one
        val middle = list.getChildAt(0).width / 2f
        dragBy(list, list.getChildAt(1).right - middle, moves = 5, x = middle, hold = Duration.ofSeconds(1))
        sheet.view!!.findViewById<View>(R.id.pop_editor_filtervaluseset_ok).tap()
        assertEquals(ids.reversed(), editor.videoEditor.project.getTrackAssets().map { it.id })
    }

    // Leaving an unchanged draft closes the editor and returns to the drafts page.
    @Test
    fun backOnAnUnchangedDraftReturnsToDrafts() {
        val editor = openEditor(folder)
        waitFor { editor.videoEditor.stepCount == 1 }
        editor.findViewById<View>(R.id.editor_activity_back).tap()
        assertTrue(editor.isFinishing)
        assertEquals(MainActivity::class.java.name, nextStarted(editor)!!.component!!.className)
    }

    // Leaving the editor at once, before its guide check half a second after it opens, closes it without a crash.
    @Test
    fun backAtOnceAfterOpeningLeavesTheEditor() {
        val intent = tapFromHome(twoClipsDraft(folder))
        bindTransCodeService()
        val editor = Robolectric.buildActivity(EditorActivity::class.java, intent).setup()
        editor.get().findViewById<View>(R.id.editor_activity_back).tap()
        closeFinished(editor)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    // A guided-mode project hides the bottom tabs behind the guide; leaving the mode shows them; the tabs switch menus.
    @Test
    fun bottomMenuFollowsTheModeAndItsTabs() {
        val editor = openFromHome(oneClipDraft(folder).apply { setEditMode(VideoEditMode.QUICK.value) })
        val tabs = editor.findViewById<View>(R.id.activity_editor_child_editmenu_bottom)
        waitFor { editor.videoEditor.stepCount == 1 }
        assertEquals(View.GONE, tabs.visibility)
        editor.findViewById<View>(R.id.actvity_editor_child_editor_guide).tap()
        val switch = editor.supportFragmentManager.findFragmentByTag("EditModeSwitchFragment") as DialogFragment
        (switch.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).tap()
        assertEquals(View.VISIBLE, tabs.visibility)

        editor.findViewById<View>(R.id.editor_custom_view_music).tap()
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.activity_editor_child_editmenu_top_voice).visibility)
        assertEquals(View.GONE, editor.findViewById<View>(R.id.activity_editor_child_editmenu_top_originmenu).visibility)
    }

    // The timeline draws a track per clip; tapping a track selects its clip and moves the playhead into it, its
    // handle trims it (an undo step) and lengthens it again up to its file's end, a long press opens its sound dialog;
    // the trims are kept in the draft.
    @Test
    fun timelineDrawsSelectsTrimsAndOpensSound() {
        val editor = openEditorOnTwoClips(folder)
        val axis = editor.findViewById<NewTimeAxisView>(R.id.axis_time_view)
        tapClip(editor, 1)
        val second = editor.videoEditor.project.getTrackAssets()[1]
        assertEquals(second.id, editor.editorActivityViewModel.selectTrackData.value!!.id)
        assertEquals(second.id, TimelineUtils.getClipAt(editor.videoEditor.project, editor.videoPlayer.currentTime)!!.id)

        val oneSecond = (1000 / axis.trackManager.trackViews[1].pxToMs(1.0)).toFloat()
        val handle = { index: Int -> (axis.trackManager.trackViews[index].decor as MarkerStretchDecor).rightSlider }
        val length = { index: Int -> editor.videoEditor.project.getTrackAssets()[index].clipRange.duration }
        dragBy(handle(1), -oneSecond)
        assertEquals(2.0, length(1), 0.01)
        assertEquals(6.0, TimelineUtils.getDuration(editor.videoEditor.project), 0.01)
        waitASecond()
        dragBy(handle(1), 2 * oneSecond)
        assertEquals("stops at the file's end", 3.0, length(1), 0.01)
        editor.findViewById<View>(R.id.editor_menu_playerview_recall).tap()
        assertEquals(2.0, length(1), 0.01)

        tapClip(editor, 0)
        dragBy(handle(0), -2 * oneSecond)
        waitASecond()
        dragBy(handle(0), oneSecond)
        assertEquals(3.0, length(0), 0.01)
        dragBy(axis.trackManager.trackViews[1], 0f, x = axis.trackManager.trackViews[1].width / 2f, hold = Duration.ofSeconds(1))
        assertTrue(editor.findViewById<View>(R.id.video_volume_seek_bar) != null)
        editor.findViewById<View>(R.id.confirm).tap() // the sound panel hid the top bar, which shows again once it closes
        waitASecond()
        leaveAndCheckDraft(editor) { draft -> draft.getTrackAssets().map { Math.round(it.clipRange.duration) } == listOf(3L, 2L) }
    }

    // The first clip's left handle, which stands left of the clips' row, takes a finger and trims the clip's start;
    // pulled on past the file's start it stops there; its right handle trims its end; the trims are kept in the draft.
    @Test
    fun firstClipsHandlesTrimBothEnds() {
        val editor = openEditorOnTwoClips(folder)
        val axis = editor.findViewById<NewTimeAxisView>(R.id.axis_time_view)
        tapClip(editor, 0)
        val oneSecond = (1000 / axis.trackManager.trackViews[0].pxToMs(1.0)).toFloat()
        val decor = { axis.trackManager.trackViews[0].decor as MarkerStretchDecor }
        val range = { editor.videoEditor.project.getTrackAssets()[0].clipRange }
        dragBy(decor().leftSlider, oneSecond)
        assertEquals(1.0, range().start, 0.01)
        waitASecond()
        dragBy(decor().leftSlider, -2 * oneSecond)
        assertEquals("stops at the file's start", 0.0, range().start, 0.01)
        waitASecond()
        dragBy(decor().leftSlider, oneSecond)
        waitASecond()
        dragBy(decor().rightSlider, -oneSecond)
        assertEquals(2.0, range().duration, 0.01)
        waitASecond()
        leaveAndCheckDraft(editor) { draft -> draft.getTrackAssets()[0].clipRange.let { Math.round(it.start) == 1L && Math.round(it.duration) == 2L } }
    }

    // The five bottom tabs show their words, and a finger on a tab's word opens its menu.
    @Test
    fun bottomTabsShowWordsAndTakeAFinger() {
        val editor = openEditor(folder)
        val tabs = editor.findViewById<View>(R.id.activity_editor_child_editmenu_bottom)
        val words = listOf(R.string.editor_tab_edit, R.string.editor_tab_face_magic, R.string.editor_tab_filter,
            R.string.editor_tab_music, R.string.editor_tab_subtitle).map { editor.getString(it) }
        assertTrue(words.all { findText(tabs, it)?.isShown == true })
        findText(tabs, words[3])!!.tap()
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.activity_editor_child_editmenu_top_voice).visibility)
        findText(tabs, words[0])!!.tap()
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.activity_editor_child_editmenu_top_originmenu).visibility)
    }

    // A tap in the preview selects what is under the finger: nothing on an empty spot of the picture, then each
    // of two texts and the sticker beside them, whose menu opens and whose frame stands on it, then the small picture
    // laid over the clip in its middle; an empty spot then selects nothing again and takes the frame away.
    @Test
    fun tapInThePreviewSelectsWhatIsUnderTheFinger() {
        val draft = twoClipsDraft(folder, 720, 1280)
        val texts = listOf(25.0, 75.0).map { y -> addText(draft, "words").apply { textModel.transform!!.x = 50.0; textModel.transform!!.y = y } }
        val art = folder.newFile("sticker.png")
        art.outputStream().use { Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        VideoEditor(draft).addSticker(StickerEffect(VideoAnimatedSubAssetModel()).apply {
            setId(77L)
            setDisplayRange(TimeRange(0.0, 4.0))
            setPath(art.path) // saved in the draft without its size: the editor reads it from the picture
            // Its frame shows its picture at 2 % over the preview's scale: a small square on any screen.
            keyFrames = listOf(PropertyKeyFrame(0.0, FadeCalculator.defaultTransform().apply { x = 25.0; y = 50.0; width = 2.0; height = 2.0 }, null))
        })
        val editor = openFromHome(draft)
        closeTips(editor)
        addPictureInPicture(editor, folder) // a 40 x 40 picture in the frame's middle
        val picture = editor.videoEditor.project.getOverlayTracks().single().getId()
        val selected = { editor.editorActivityViewModel.selectTrackData.value?.takeIf { it.isSelect }?.let { it.id to it.type } }
        tapPicture(editor, 50.0, 90.0)
        assertEquals(null, selected())
        tapPicture(editor, 50.0, 25.0)
        assertEquals(texts[0].id to TrackType.STICKER_TEXT, selected())
        closeTips(editor)
        tapPicture(editor, 50.0, 75.0)
        assertEquals(texts[1].id to TrackType.STICKER_TEXT, selected())
        tapPicture(editor, 25.0, 50.0)
        assertEquals(77L to TrackType.STICKER, selected())
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.activity_editor_child_editmenu_sticker).visibility)
        val preview = editor.findViewById<ViewGroup>(R.id.preview_operation_view_container)
        val frame = preview.children.filterIsInstance<StickerOperationView>().single().getOperationValue()!!
        assertEquals(pictureSpot(editor, 25.0, 50.0).x, frame.percentX.toFloat() / 100 * preview.width, 2f)
        tapPicture(editor, 50.0, 50.0)
        assertEquals(picture to TrackType.PICTURE_IN_PICTURE, selected())
        tapPicture(editor, 50.0, 90.0)
        assertEquals(null, selected())
        assertTrue(preview.children.none { it is StickerOperationView })
    }

    // A first editor visit shows the edit guide; the first split tells in words of the transitions at the cut, a
    // copy after it shows that guide no more; the tutorial entry opens the course page on the category of the menu in use.
    @Test
    fun firstVisitGuideAndTutorialEntry() {
        val intent = tapFromHome(oneClipDraft(folder))
        bindTransCodeService()
        val editor = Robolectric.buildActivity(EditorActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val guide = editor.findViewById<View>(R.id.ac_editor_guide)
        assertEquals(View.VISIBLE, guide.visibility)
        guide.tap()
        scrubTo(editor, 2.0)
        editor.findViewById<View>(R.id.editor_menu_tv_split).tap()
        waitFor { findText(guide, editor.getString(R.string.key_guide_transform)) != null }
        guide.tap()
        editor.findViewById<View>(R.id.editor_menu_tv_duplicate).tap()
        waitFor { editor.videoEditor.project.getTrackAssets().size == 3 }
        assertEquals(View.GONE, guide.visibility)
        editor.findViewById<View>(R.id.editor_custom_view_music).tap()
        editor.findViewById<View>(R.id.editor_course).tap()
        val page = nextStarted(editor)!!
        assertEquals(EditorCourseActivity::class.java.name, page.component!!.className)
        assertTrue(page.data!!.getQueryParameter("url")!!.endsWith("#cate_98"))
        leaveAndCheckDraft(editor) { it.getTrackAssets().size == 3 }
    }

    // Opening the speed panel on a selected clip reports it with the clip's track type.
    @Test
    fun speedPanelOnASelectedClipIsReported() {
        val editor = openEditor(folder)
        tapClip(editor, 0)
        closeTips(editor)
        editor.findViewById<View>(R.id.editor_menu_tv_speed).tap()
        assertEquals("normal", Analytics.getEvents().last { it.name == "edit_video_speed_click" }.params["type"])
    }

    // A clip tapped on the timeline shows as selected there.
    @Test
    fun aTappedClipShowsSelectedOnTheTimeline() {
        val editor = openEditor(folder)
        tapClip(editor, 0)
        assertTrue(editor.findViewById<NewTimeAxisView>(R.id.axis_time_view).trackManager.trackViews[0].isSelected)
    }
}
