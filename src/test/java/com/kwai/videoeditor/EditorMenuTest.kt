package com.kwai.videoeditor

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.models.project.TrackType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The editor screen from its menus: clip edits under the playhead (J026) and the ones refused or failing, the selection menu (J030). */
@RunWith(RobolectricTestRunner::class)
class EditorMenuTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun splitReverseAndReplaceActOnTheClipUnderThePlayhead() {
        val editor = openEditorOnTwoClips(folder)
        editor.videoPlayer.seekTo(2.0)

        editor.findViewById<View>(R.id.editor_menu_tv_split).tap()
        waitFor { editor.videoEditor.project.getTrackAssets().size == 3 }
        assertEquals(2.0, editor.videoEditor.project.getTrackAssets()[0].clipRange.duration, 0.05)

        editor.videoPlayer.seekTo(1.0)
        editor.findViewById<View>(R.id.editor_menu_tv_reback).tap()
        assertTrue(editor.videoEditor.project.getTrackAssets()[0].isReversed)

        // The album answers the replace with a 5 s video: the clip takes the file's whole length.
        editor.findViewById<View>(R.id.editor_menu_tv_replace).tap()
        val pick = shadowOf(editor).nextStartedActivityForResult
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, Intent()
            .putExtra("image_path", videoFile(folder, "longer.mp4", 5.0).path).putExtra("timestamp", "0"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(5.0, editor.videoEditor.project.getTrackAssets()[0].clipRange.duration, 1e-6)
        assertEquals(10.0, editor.videoPlayer.previewPlayer.duration, 1e-6)
    }

    /** Clip edits the code refuses or that fail leave the clips as they were: a split too close to a clip's end, a freeze without a frame. */
    @Test
    fun refusedSplitAndFailedFreezeLeaveTheClips() {
        val editor = openEditorOnTwoClips(folder)
        editor.videoPlayer.seekTo(3.95)
        editor.findViewById<View>(R.id.editor_menu_tv_split).tap()
        waitFor { ShadowToast.getTextOfLatestToast() == editor.getString(R.string.video_split_too_short) }
        assertEquals(2, editor.videoEditor.project.getTrackAssets().size)

        editor.videoPlayer.seekTo(2.0)
        editor.findViewById<View>(R.id.editor_menu_tv_freeze).tap()
        waitFor { ShadowToast.getTextOfLatestToast() == editor.getString(R.string.editor_frame_freeze_error_tips) }
        assertEquals(listOf(4.0, 3.0), editor.videoEditor.project.getTrackAssets().map { it.clipRange.duration })
    }

    /** J030: selecting a clip on the timeline opens its shortcut menu. */
    @Test
    fun selectingTheVideoTrackShowsItsShortcutMenu() {
        val editor = openEditor(folder)
        editor.editorActivityViewModel.setSelectTrackData(editor.videoEditor.project.getTrackAssets()[0].id, TrackType.VIDEOTRACK)
        waitFor { editor.findViewById<View>(R.id.shortcut_menu_container).visibility == View.VISIBLE }
        assertTrue(editor.findViewById<RecyclerView>(R.id.menu_view).adapter!!.itemCount > 0)
    }
}
