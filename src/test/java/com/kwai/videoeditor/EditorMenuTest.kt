package com.kwai.videoeditor

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.TimeRange

/** The editor screen from its menus: clip edits under the playhead and the ones refused or failing, the selection menu. */
@RunWith(RobolectricTestRunner::class)
class EditorMenuTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun splitReverseAndReplaceActOnTheClipUnderThePlayhead() {
        val editor = openEditorOnTwoClips(folder)
        scrubTo(editor, 2.0)

        editor.findViewById<View>(R.id.editor_menu_tv_split).tap()
        waitFor { editor.videoEditor.project.getTrackAssets().size == 3 }
        assertEquals(2.0, editor.videoEditor.project.getTrackAssets()[0].clipRange.duration, 0.05)
        closeTips(editor) // a first split's tip about the new join

        scrubTo(editor, 1.0)
        editor.findViewById<View>(R.id.editor_menu_tv_reback).tap()
        assertTrue(editor.videoEditor.project.getTrackAssets()[0].isReversed)

        // The last clip (3 s, from 4 s) tapped on the timeline asks the picker for 3 s and is replaced by a 5 s video
        // picked from 1 s: it plays 1-4 s of the file.
        tapClip(editor, 2)
        editor.findViewById<View>(R.id.editor_menu_tv_replace).tap()
        val pick = shadowOf(editor).nextStartedActivityForResult
        assertEquals(3.0, pick.intent.getDoubleExtra("data_expect_duration", 0.0), 1e-6)
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, Intent()
            .putExtra("image_path", videoFile(folder, "longer.mp4", 5.0).path).putExtra("timestamp", "1.0"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(TimeRange(1.0, 4.0), editor.videoEditor.project.getTrackAssets()[2].clipRange)
        assertEquals(7.0, editor.videoPlayer.previewPlayer.duration, 1e-6)
    }

    /** Clip edits the code refuses or that fail leave the clips as they were: a split too close to a clip's end, a freeze without a frame. */
    @Test
    fun refusedSplitAndFailedFreezeLeaveTheClips() {
        val editor = openEditorOnTwoClips(folder)
        tapClip(editor, 1) // the playhead goes just inside the tapped clip, too close to its start for a split
        editor.findViewById<View>(R.id.editor_menu_tv_split).tap()
        waitFor { ShadowToast.getTextOfLatestToast() == editor.getString(R.string.video_split_too_short) }
        assertEquals(2, editor.videoEditor.project.getTrackAssets().size)

        scrubTo(editor, 2.0)
        editor.findViewById<View>(R.id.editor_menu_tv_freeze).tap()
        waitFor { ShadowToast.getTextOfLatestToast() == editor.getString(R.string.editor_frame_freeze_error_tips) }
        assertEquals(listOf(4.0, 3.0), editor.videoEditor.project.getTrackAssets().map { it.clipRange.duration })
    }

    /** A clip tapped on the timeline opens its shortcut menu, whose delete removes that clip. */
    @Test
    fun tappedClipsShortcutMenuDeletesIt() {
        val editor = openEditorOnTwoClips(folder)
        val first = editor.videoEditor.project.getTrackAssets()[0].id
        tapClip(editor, 1)
        waitFor { editor.findViewById<View>(R.id.shortcut_menu_container).visibility == View.VISIBLE }
        tapMenu(editor, R.string.editor_delete)
        assertEquals(listOf(first), editor.videoEditor.project.getTrackAssets().map { it.id })
    }

    /** The clip whose speed was changed from its shortcut menu, the change confirmed, is picked again by a tap and shows its menu. */
    @Test
    fun clipPickedAgainAfterASpeedChangeShowsItsMenu() {
        val editor = openEditorOnTwoClips(folder)
        tapClipMenu(editor, R.string.editor_changespeed)
        dragTo(editor.findViewById(R.id.pop_editor_speedset_ruleview), 750)
        editor.findViewById<View>(R.id.confirm).tap()
        assertTrue(editor.videoEditor.project.getTrackAssets()[0].speed != 1.0)
        tapClip(editor, 0)
        waitFor { editor.findViewById<View>(R.id.shortcut_menu_container).isShown }
        assertEquals(editor.videoEditor.project.getTrackAssets()[0].id, editor.editorActivityViewModel.selectTrackData.value!!.id)
    }
}
