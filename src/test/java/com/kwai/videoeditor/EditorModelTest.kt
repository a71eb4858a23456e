/*
 * Checks the editing model two ways: directly, by building a VideoEditor over an empty
 * VideoProject and inserting or splitting clips, and through the running editor screen, where a
 * split and its undo are driven by taps. One builder, draft(), feeds both the undo test and the
 * reopened-draft test. assertKept checks the same values in each, so draft() and assertKept must
 * change together. The last test writes each field of three proto models to bytes and reads it
 * back by reflection, with probe choosing a value for each field's type.
 */
package com.kwai.videoeditor

import android.view.View
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.TextStyleFields
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.bold
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textColor
import com.kwai.videoeditor.proto.kn.PropertyKeyFrame
import com.kwai.videoeditor.proto.kn.SubtitleStickerAssetModel
import com.kwai.videoeditor.proto.kn.VideoProjectPB
import com.kwai.videoeditor.proto.kn.VideoTrackAssetModel
import com.zone.max.R
import java.lang.reflect.Modifier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.Clip
import unnamed.ClipResource
import unnamed.FadeCalculator
import unnamed.ProtoEncodable
import unnamed.ProtoParser
import unnamed.TextTrackItem
import unnamed.TimeRange
import unnamed.VideoProject

/** The editor model the editor's presenters share: VideoEditor over VideoProject; texts and clip settings kept through drafts and undo. */
@RunWith(RobolectricTestRunner::class)
class EditorModelTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Each clip starts at source time 0 and runs for the given seconds. The path is built from the
     * length, so clips of different lengths get different paths.
     */
    private fun clip(seconds: Double): Clip = Clip.create().apply {
        setPath("/sdcard/DCIM/clip$seconds.mp4")
        setClipRange(TimeRange(0.0, seconds))
    }

    /**
     * Gives a 3 s clip followed by a 2 s clip, 5 s in all. The split test relies on the first clip
     * being 3 s long.
     */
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
        // The second clip's display starts where the first ends, at 3 s, so the project lasts 3 +
        // 2 = 5 s.
        assertEquals(3.0, clips[1].displayRange.startTime, 1e-9)
        assertEquals(5.0, editor.project.getDuration(), 1e-9)
        // One insert of two clips is heard as a single ADD, not one per clip.
        assertEquals(listOf(VideoEditor.OperationAction.ADD), heard)
        // 4 s falls only inside the second clip's 3-5 s span, so exactly one clip is found there.
        assertEquals(clips[1], editor.project.getClipsAt(4.0).single())
    }

    @Test
    fun splitKeepsTheSourceTimesOfBothParts() {
        val editor = editorWithTwoClips()
        val first = editor.project.getTrackAssets()[0]
        // Cutting the 3 s first clip at 1 s keeps the first part as the same object, now with
        // source range 0-1 s. It returns the new part, 1-3 s, placed right after it.
        val second = editor.splitClip(first, 1.0)!!
        val clips = editor.project.getTrackAssets()
        assertEquals(listOf(first, second), clips.subList(0, 2))
        assertEquals(1.0, first.clipRange.endTime, 1e-9)
        assertEquals(1.0, second.clipRange.startTime, 1e-9)
        assertEquals(3.0, second.displayRange.endTime, 1e-9)
        // 1.0001 s lies 0.0001 s past the start of the second part, which starts at 1 s. The cut
        // is refused and null comes back.
        assertNull("a cut too near a clip's edge is refused", editor.splitClip(second, 1.0001))
    }

    // Undoing a split in the editor brings back the project before it, texts and clip settings included.
    @Test
    fun undoOfASplitKeepsTheTextsAndClipSettings() {
        val editor = openFromHome(draft())
        waitFor { editor.videoEditor.stepCount == 1 }
        scrubTo(editor, 2.0)
        editor.findViewById<View>(R.id.editor_menu_tv_split).tap()
        waitFor { editor.videoEditor.project.getTrackAssets().size == 3 }
        closeTips(editor) // a first split's tip about the new join
        // The recall tap undoes the split. The clip count going back from 3 to 2 shows the undo
        // has run before the texts and settings are checked.
        editor.findViewById<View>(R.id.editor_menu_playerview_recall).tap()
        waitFor { editor.videoEditor.project.getTrackAssets().size == 2 }
        assertKept(editor.videoEditor.project)
    }

    // A saved draft of two clips and two texts, opened as a draft's tap opens it, reaches the editor whole.
    @Test
    fun reopenedDraftKeepsItsTextsAndClipSettings() {
        val started = tapFromHome(draft())
        // The started intent carries the project as protobuf bytes under video_project. Decoding
        // them gives the project that assertKept checks.
        assertKept(VideoProject.fromProtoBuffer(VideoProjectPB.parseFrom(started.getByteArrayExtra("video_project")!!)))
    }

    // Each field of a text's and a clip's model is written into the bytes and read back from them.
    @Test
    fun everyFieldOfTheTextAndClipModelsSurvivesItsBytes() {
        // Each field gets its own fresh model, so a failure names the one field whose value was
        // lost.
        for (parser in listOf<ProtoParser<*>>(SubtitleStickerAssetModel, TextStyleFields, VideoTrackAssetModel)) {
            // Fields are listed from a model decoded from empty bytes. Static fields,
            // unknownFields and any type probe has no value for are skipped.
            for (field in parser.decode(ByteArray(0))!!.javaClass.declaredFields) {
                if (Modifier.isStatic(field.modifiers) || field.name == "unknownFields") continue
                val model = parser.decode(ByteArray(0)) as ProtoEncodable
                val value = probe(field.type) ?: continue
                field.isAccessible = true
                field.set(model, value)
                // The model is encoded and decoded again, and the field is read from the new copy.
                val back = field.get(parser.decode(model.toByteArray()))
                // Lists and nested models are only checked for a size of one or for presence,
                // since the decoded copy is a separate object.
                when (value) {
                    is List<*> -> assertEquals(field.name, 1, (back as List<*>).size)
                    is ProtoEncodable -> assertNotNull(field.name, back)
                    else -> assertEquals(field.name, value, back)
                }
            }
        }
    }

    /**
     * Chooses values unlike the proto defaults (non-zero, non-empty, true), so a field that isn't
     * written reads back differently. A nested model is decoded empty through its type's Companion
     * parser. Any other type gives null.
     */
    private fun probe(type: Class<*>): Any? = when (type) {
        Int::class.javaPrimitiveType -> 7
        Long::class.javaPrimitiveType -> 7L
        Double::class.javaPrimitiveType -> 0.5
        Float::class.javaPrimitiveType -> 0.5f
        Boolean::class.javaPrimitiveType -> true
        String::class.java -> "x"
        List::class.java -> listOf(PropertyKeyFrame())
        else -> if (ProtoEncodable::class.java.isAssignableFrom(type))
            (type.getField("Companion").get(null) as ProtoParser<*>).decode(ByteArray(0)) else null
    }

    /** Two clips, a video with a volume and a filter and a photo with a blend mode, and two texts with a style. */
    private fun draft(): VideoProject = VideoEditor(VideoProject()).apply {
        // The filter folder and the clip files are created in the temporary folder, so their paths
        // exist for the test.
        val filter = folder.newFolder("warm")
        addTrack(Clip.create().apply {
            setPath(folder.newFile("clip.mp4").path)
            setClipRange(TimeRange(0.0, 4.0))
            volume = 0.5
            // The fourth argument, "7", is the id that assertKept reads back as the video's
            // resource id.
            setFilter(ClipResource(1, filter.path, "warm", "7", 60f))
        })
        addTrack(Clip.create().apply {
            setPath(folder.newFile("photo.jpg").path)
            setClipRange(TimeRange(0.0, 3.0))
            // The photo is marked PICTURE with blend mode 3, which assertKept reads back through
            // isImage and blendMode.
            type = Clip.PlayerTrackType.PICTURE
            blendMode = 3
        })
    }.project.apply {
        // Both texts share the 1-3 s range, bold, colour 0x123456 and one default key frame. Only
        // the words differ, and assertKept checks them in the order they were added.
        for (words in listOf("alpha", "beta")) {
            addSubtitleSticker(TextTrackItem.create().apply {
                setDisplayRange(TimeRange(1.0, 3.0))
                textModel.text = words
                textModel.bold = true
                textModel.textColor = 0x123456
                keyFrames = mutableListOf(FadeCalculator.defaultKeyFrame())
            })
        }
    }

    /** [project] is [draft]: its texts' words, range, key frames and style, its clips' volume, filter, type and blend mode. */
    private fun assertKept(project: VideoProject) {
        // Destructuring needs at least two track assets. It takes the video first and the photo
        // second, the order they were added.
        val (video, photo) = project.getTrackAssets()
        assertEquals(0.5, video.volume, 1e-9)
        assertEquals("7", video.resource!!.id)
        assertTrue(photo.isImage)
        assertEquals(3, photo.blendMode)
        assertEquals(listOf("alpha", "beta"), project.getTextTracks().map { it.textModel.text })
        for (text in project.getTextTracks()) {
            assertEquals(1.0, text.displayRange.startTime, 1e-9)
            assertEquals(3.0, text.displayRange.endTime, 1e-9)
            assertEquals(1, text.keyFrames.size)
            assertTrue(text.textModel.bold)
            assertEquals(0x123456, text.textModel.textColor)
        }
    }
}
