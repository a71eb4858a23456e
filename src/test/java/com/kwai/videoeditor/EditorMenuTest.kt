package com.kwai.videoeditor

import android.view.View
import com.kwai.videoeditor.activity.EditorActivity
import com.kwai.videoeditor.models.editors.VideoEditor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.Clip
import unnamed.ProjectEditLauncher
import unnamed.TimeRange
import unnamed.VideoProject

/** J026: the editor's menu edits the clip under the playhead. */
@RunWith(RobolectricTestRunner::class)
class EditorMenuTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun splitAndReverseActOnTheClipUnderThePlayhead() {
        val media = folder.newFile("clip.mp4")
        val project = VideoEditor(VideoProject()).apply {
            addTrack(Clip.create().apply { setPath(media.path); setClipRange(TimeRange(0.0, 4.0)) })
        }.project
        val intent = ProjectEditLauncher.buildEditorIntent(RuntimeEnvironment.getApplication(), project, true, 0, "draft")
        val editor = Robolectric.buildActivity(EditorActivity::class.java, intent).setup().get()
        editor.videoPlayer.seekTo(2.0)

        editor.findViewById<View>(R.id.editor_menu_tv_split).tap()
        waitFor { editor.videoEditor.project.getTrackAssets().size == 2 }
        assertEquals(2.0, editor.videoEditor.project.getTrackAssets()[0].clipRange.duration, 0.05)

        editor.videoPlayer.seekTo(1.0)
        editor.findViewById<View>(R.id.editor_menu_tv_reback).tap()
        assertTrue(editor.videoEditor.project.getTrackAssets()[0].isReversed)
    }
}
