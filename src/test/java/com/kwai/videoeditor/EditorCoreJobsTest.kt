package com.kwai.videoeditor

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.kwai.videoeditor.proto.kn.VideoEditMode
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.activity.MainActivity
import com.kwai.videoeditor.ui.adapter.EditorVideoSortAdapter
import com.kwai.videoeditor.ui.fragment.EditorVideoSortFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The editor's core: speed, clip order, leaving, bottom menu, timeline, preview, guides and analytics (P04). */
@RunWith(RobolectricTestRunner::class)
class EditorCoreJobsTest {
    @get:Rule
    val folder = TemporaryFolder()

    // J027: the speed entry opens the speed dialog; dragging its ruler and confirming changes the clip's speed.
    @Test
    fun speedDialogChangesTheClipSpeed() {
        val editor = openEditor(folder)
        editor.findViewById<View>(R.id.editor_menu_tv_speed).tap()
        val ruler = editor.findViewById<SeekBar>(R.id.pop_editor_speedset_ruleview)
        val drag = shadowOf(ruler).onSeekBarChangeListener
        drag.onStartTrackingTouch(ruler)
        ruler.progress = ruler.max
        drag.onProgressChanged(ruler, ruler.max, true)
        drag.onStopTrackingTouch(ruler)
        editor.findViewById<View>(R.id.confirm).tap()
        assertEquals(10.0, editor.videoEditor.project.getTrackAssets()[0].speed, 0.01)
    }

    // J033: the sort entry opens the clip-order sheet; moving a clip and confirming reorders the project.
    @Test
    fun sortSheetReordersTheClips() {
        val editor = openEditor(folder)
        editor.videoPlayer.seekTo(1.0)
        editor.findViewById<View>(R.id.editor_menu_tv_split).tap()
        waitFor { editor.videoEditor.project.getTrackAssets().size == 2 }
        val ids = editor.videoEditor.project.getTrackAssets().map { it.id }
        editor.findViewById<View>(R.id.editor_menu_tv_sort).tap()
        val sheet = editor.supportFragmentManager.findFragmentByTag("EditorVideoSortFragment") as EditorVideoSortFragment
        val list = sheet.view!!.findViewById<RecyclerView>(R.id.video_sort_recycler)
        (list.adapter as EditorVideoSortAdapter).onItemMove(0, 1)
        sheet.view!!.findViewById<View>(R.id.pop_editor_filtervaluseset_ok).tap()
        assertEquals(ids.reversed(), editor.videoEditor.project.getTrackAssets().map { it.id })
    }

    // J034: leaving an unchanged draft closes the editor and returns to the drafts page.
    @Test
    fun backOnAnUnchangedDraftReturnsToDrafts() {
        val editor = openEditor(folder)
        waitFor { editor.videoEditor.stepCount == 1 }
        editor.findViewById<View>(R.id.editor_activity_back).tap()
        assertTrue(editor.isFinishing)
        assertEquals(MainActivity::class.java.name, nextStarted(editor)!!.component!!.className)
    }

    // J029: a guided-mode project hides the bottom tabs behind the guide; leaving the mode shows them; the tabs switch menus.
    @Test
    fun bottomMenuFollowsTheModeAndItsTabs() {
        val editor = openEditor(folder)
        val tabs = editor.findViewById<View>(R.id.activity_editor_child_editmenu_bottom)
        editor.editorActivityViewModel.setInitEditorMode(VideoEditMode.QUICK.value)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, tabs.visibility)
        editor.findViewById<View>(R.id.actvity_editor_child_editor_guide).tap()
        val switch = editor.supportFragmentManager.findFragmentByTag("EditModeSwitchFragment") as DialogFragment
        (switch.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).tap()
        assertEquals(View.VISIBLE, tabs.visibility)

        editor.findViewById<View>(R.id.editor_custom_view_music).tap()
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.activity_editor_child_editmenu_top_voice).visibility)
        assertEquals(View.GONE, editor.findViewById<View>(R.id.activity_editor_child_editmenu_top_originmenu).visibility)
    }

    // J025: the timeline draws a track per clip; tapping a track selects its clip.
    @Test
    fun timelineDrawsTheClipsAndTapSelects() {
        val editor = openEditor(folder)
        editor.videoPlayer.seekTo(2.0)
        editor.findViewById<View>(R.id.editor_menu_tv_split).tap()
        val axis = editor.findViewById<NewTimeAxisView>(R.id.axis_time_view)
        waitFor { axis.trackManager.trackViews.size == 2 }
        axis.trackManager.trackViews[1].tap()
        assertEquals(editor.videoEditor.project.getTrackAssets()[1].id, editor.editorActivityViewModel.selectTrackData.value!!.id)
    }
}
