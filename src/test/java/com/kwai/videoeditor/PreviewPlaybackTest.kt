/*
 * Opens the editor on two clips and checks two things. First, the preview player's duration
 * follows a clip deletion. Second, play and pause across about 2.1 s of looper time leave both the
 * clock and the time label at 2 s of a 4 s project.
 */
package com.kwai.videoeditor

import android.os.Looper
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// The editor's preview player follows the project's edits, and its time label follows playback.
@RunWith(RobolectricTestRunner::class)
class PreviewPlaybackTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun previewFollowsEditsAndPlayback() {
        val editor = openEditorOnTwoClips(folder)
        // The duration is read only after the editor reports one step.
        waitFor { editor.videoEditor.stepCount == 1 }
        // The project totals 7 s. After the deletion, 4 s is left, so the deleted clip lasted 3 s.
        assertEquals(7.0, editor.videoPlayer.previewPlayer.duration, 1e-6)
        scrubTo(editor, 5.0)
        // The edit menu is longer than the screen: the finger swipes it until "delete" shows, then taps it.
        val delete = editor.findViewById<View>(R.id.editor_menu_tv_delete)
        val menu = editor.findViewById<HorizontalScrollView>(R.id.activity_editor_child_editmenu_top_originmenu)
        // Scrolling by delete.right minus menu.width brings the delete item's right edge to the
        // menu's visible right edge.
        swipeTo(menu, delete.right - menu.width)
        delete.tap()
        assertEquals(1, editor.videoEditor.project.getTrackAssets().size)
        assertEquals(4.0, editor.videoPlayer.previewPlayer.duration, 1e-6)

        scrubTo(editor, 0.0)
        editor.findViewById<View>(R.id.editor_menu_scrollview_play).tap()
        // 2100 ms of looper time, with a pause right after, gives a time within 0.1 s of 2.0,
        // shown as 00:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        editor.findViewById<View>(R.id.editor_menu_scrollview_play).tap()
        assertEquals("00:02 / 00:04", editor.findViewById<TextView>(R.id.activity_editor_tv_play_time).text.toString())
        assertEquals(2.0, editor.videoEditor.getCurrentTime(), 0.1)
    }
}
