package com.kwai.videoeditor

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

/** The editor screen from its menus: clip edits under the playhead (J026), the selection menu (J030). */
@RunWith(RobolectricTestRunner::class)
class EditorMenuTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun splitAndReverseActOnTheClipUnderThePlayhead() {
        val editor = openEditor(folder)
        editor.videoPlayer.seekTo(2.0)

        editor.findViewById<View>(R.id.editor_menu_tv_split).tap()
        waitFor { editor.videoEditor.project.getTrackAssets().size == 2 }
        assertEquals(2.0, editor.videoEditor.project.getTrackAssets()[0].clipRange.duration, 0.05)

        editor.videoPlayer.seekTo(1.0)
        editor.findViewById<View>(R.id.editor_menu_tv_reback).tap()
        assertTrue(editor.videoEditor.project.getTrackAssets()[0].isReversed)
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
