package com.kwai.videoeditor

import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.proto.kn.VideoProjectPB
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.Clip
import unnamed.TimeRange
import unnamed.VideoProject

/** The editor model the editor's presenters share: VideoEditor over VideoProject (J018, J026, J028). */
@RunWith(RobolectricTestRunner::class)
class EditorModelTest {
    private fun clip(seconds: Double): Clip = Clip.create().apply {
        setPath("/sdcard/DCIM/clip$seconds.mp4")
        setClipRange(TimeRange(0.0, seconds))
    }

    private fun editorWithTwoClips(): VideoEditor {
        val editor = VideoEditor(VideoProject())
        editor.insertClips(null, listOf(clip(3.0), clip(2.0)), false, true)
        return editor
    }

    @Test
    fun clipsAreLaidEndToEndAndObserversHearEachOperation() {
        val editor = VideoEditor(VideoProject())
        val heard = ArrayList<VideoEditor.OperationAction>()
        editor.observeOperations().subscribe { heard.add(it) }
        editor.insertClips(null, listOf(clip(3.0), clip(2.0)), false, true)
        val clips = editor.project.getTrackAssets()
        assertEquals(2, clips.size)
        assertEquals(3.0, clips[1].displayRange.startTime, 1e-9)
        assertEquals(5.0, editor.project.getDuration(), 1e-9)
        assertEquals(listOf(VideoEditor.OperationAction.ADD), heard)
        assertEquals(clips[1], editor.project.getClipsAt(4.0).single())
    }

    @Test
    fun splitKeepsTheSourceTimesOfBothParts() {
        val editor = editorWithTwoClips()
        val first = editor.project.getTrackAssets()[0]
        val second = editor.splitClip(first, 1.0)!!
        val clips = editor.project.getTrackAssets()
        assertEquals(listOf(first, second), clips.subList(0, 2))
        assertEquals(1.0, first.clipRange.endTime, 1e-9)
        assertEquals(1.0, second.clipRange.startTime, 1e-9)
        assertEquals(3.0, second.displayRange.endTime, 1e-9)
        assertNull("a cut too near a clip's edge is refused", editor.splitClip(second, 1.0001))
    }

    @Test
    fun undoReturnsToTheLastStep() {
        val editor = editorWithTwoClips()
        editor.pushStep("two clips")
        editor.splitClip(editor.project.getTrackAssets()[0], 1.0)
        editor.pushStep("split")
        assertEquals(3, editor.project.getTrackAssets().size)
        assertTrue(editor.canPopStep())
        editor.popStep()
        assertEquals(2, editor.project.getTrackAssets().size)
        assertEquals(5.0, editor.project.getDuration(), 1e-9)
    }

    @Test
    fun projectRoundTripsThroughItsProtoBytes() {
        val project = editorWithTwoClips().project
        project.setName("draft")
        val bytes = VideoProject.toProtoBuffer(project).toByteArray()
        val restored = VideoProject.fromProtoBuffer(VideoProjectPB.decode(bytes))
        assertEquals("draft", restored.getName())
        assertEquals(2, restored.getTrackAssets().size)
        assertArrayEquals(bytes, VideoProject.toProtoBuffer(restored).toByteArray())
    }
}
