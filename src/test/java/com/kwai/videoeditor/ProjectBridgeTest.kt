package com.kwai.videoeditor

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.activity.EditorActivity
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.proto.kn.SourceType
import com.kwai.videoeditor.mvpModel.entity.editor.ShortcutMenuViewModel
import com.kwai.videoeditor.mvpModel.manager.text.TextThumbnailManager
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.sourceType
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textColor
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textpanel.TextRecentlyListBean
import com.kwai.videoeditor.widget.kypick.KyPickView
import com.zone.max.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.Clip
import unnamed.VideoProject
import unnamed.FadeCalculator
import unnamed.RecentThumbnailItem
import unnamed.TemplateGroup
import unnamed.TemplateItem
import unnamed.TextTrackItem
import unnamed.TimeRange

/** The editor's bridges to texts and speech: recent text thumbnails and auto subtitles. */
@RunWith(RobolectricTestRunner::class)
class ProjectBridgeTest {
    @get:Rule
    val folder = TemporaryFolder()

    private fun serverFile(path: String, body: String) {
        File(System.getProperty("videoeditor.server.data"), path).apply {
            parentFile.mkdirs()
            writeText(body)
        }
    }

    // A text saved from the text panel gets a thumbnail, which the panel's template tab then lists as recently used.
    @Test
    fun savedTextIsListedAsARecentTemplate() {
        serverFile("subtitle/recoList.json", """{"recommendations":[{"id":"1","name":"hot","tabType":"tab_type_template","resources":[]}]}""")
        serverFile("subtitle/categoryList.json", "[]")
        val draft = oneClipDraft(folder)
        // a colour of its own, so no other text's thumbnail stands for this style
        val text = addText(draft, "hello").apply { textModel.textColor = 0x123456 }
        val editor = openFromHome(draft)
        closeTips(editor)
        tapMenuItem(editor, text, editor.getString(R.string.all_edit))
        waitFor { editor.findViewById<View>(R.id.input_text) != null }
        editor.findViewById<EditText>(R.id.input_text).setText("recent words")
        editor.findViewById<View>(R.id.subtitle_finish_btn).tap()
        val thumbnailId = TextThumbnailManager.computeAssetHash(editor.videoEditor.project.getTextTracks()[0]).toLong()
        waitFor { TextThumbnailManager.findThumbnailById(thumbnailId, 1) != null }
        assertEquals("the thumbnail's short text is its own", "recent words", editor.videoEditor.project.getTextTracks()[0].textModel.text)

        tapMenuItem(editor, text, editor.getString(R.string.all_main_template))
        waitFor { editor.findViewById<View>(R.id.text_template_layout)?.visibility == View.VISIBLE }
        val templates = editor.findViewById<KyPickView<TemplateGroup, TemplateItem>>(R.id.text_template_widget)
        waitFor { templates.data?.firstOrNull()?.items?.firstOrNull() is TextRecentlyListBean }
        val recent = (templates.data[0].items[0] as TextRecentlyListBean).recentlyList.first() as RecentThumbnailItem
        assertEquals(thumbnailId, recent.thumbnailId)
        assertTrue(File(recent.iconUrl).isFile)

        // deleted from the recent list, as its long-press does, it stays out of the list
        TextThumbnailManager.removeTextThumbnail(thumbnailId)
        assertNull(TextThumbnailManager.findThumbnailById(thumbnailId, 1))
    }

    /** The editor, from the app's start, on a draft of two 4 s clips, the second played from its 1 s and muted if [muteSecond]. */
    private fun openTwoClipEditor(muteSecond: Boolean = false): EditorActivity {
        val project = VideoEditor(VideoProject()).apply {
            addTrack(Clip.create().apply { setPath(folder.newFile("a.mp4").path); setClipRange(TimeRange(0.0, 4.0)) })
            addTrack(Clip.create().apply { setPath(folder.newFile("b.mp4").path); setClipRange(TimeRange(1.0, 5.0)); if (muteSecond) setVolume(0.0) })
        }.project
        return openFromHome(project)
    }

    private fun openAutoSubtitles(editor: EditorActivity): RecyclerView {
        editor.findViewById<View>(R.id.editor_custom_view_subtitle).tap()
        editor.findViewById<View>(R.id.auto_distinguish_btn).tap()
        waitFor { editor.findViewById<View>(R.id.auto_subtitle_start_btn) != null }
        val sources = editor.findViewById<RecyclerView>(R.id.auto_subtitle_type_rv)
        waitFor { findText(sources, editor.getString(R.string.video_count_tips, 2)) != null }
        return sources
    }

    /** The server recognises "hello" in the first upload and "world" in the second; answers the folder of the reports to [report]. */
    private fun serveRecognition(report: String): File {
        val data = File(System.getProperty("videoeditor.server.data"))
        File(data, "rest/k/file/blobstore/uploadImage").apply { deleteRecursively(); mkdirs() }
        serverFile("speech/recognize/upload-0.json", """{"texts":[{"text":"hello","start":0.5,"end":1.5}]}""")
        serverFile("speech/recognize/upload-1.json", """{"texts":[{"text":"world","start":2.0,"end":3.0}]}""")
        return File(data, "rest/n/snapcut/audio/$report").apply { deleteRecursively(); mkdirs() }
    }

    // Auto subtitles on the clips' original sound: each clip's sound is uploaded and recognised, each sentence
    // becomes a subtitle at its time in its clip, and the texts are reported.
    @Test
    fun autoSubtitlesPutTheRecognisedSentencesOnTheTimeline() {
        val reports = serveRecognition("multiSendSpeechTextResult")
        val editor = openTwoClipEditor()
        openAutoSubtitles(editor)
        findText(editor.findViewById<View>(R.id.auto_subtitle_start_btn).rootView, editor.getString(R.string.start_recognition))!!.tap()
        assertNull(editor.findViewById<View>(R.id.auto_subtitle_start_btn))
        waitFor { editor.videoEditor.project.getTextTracks().size == 2 }
        val texts = editor.videoEditor.project.getTextTracks()
        assertEquals(listOf("hello", "world"), texts.map { it.textModel.text })
        // the second clip starts at 4 s on the timeline and plays its sound from 1 s
        assertEquals(listOf(0.5 to 1.5, 5.0 to 6.0), texts.map { it.getDisplayRange().getStartTime() to it.getDisplayRange().getEndTime() })
        assertTrue(texts.all { it.isSubtitle })
        waitFor { reports.listFiles()!!.any { it.readText().contains("world") } }
    }

    // The auto subtitles' options: with "skip muted sounds" switched on, the muted clip gives no subtitle; the recognised one counts as
    // generated in the text panel, and its words are reported as they read.
    @Test
    fun autoSubtitlesSkipMutedClipsAndCountAsRecognised() {
        val reports = serveRecognition("sendSpeechTextResult")
        val editor = openTwoClipEditor(muteSecond = true)
        assertEquals(0.0, editor.videoEditor.project.getTrackAssets()[1].getVolume(), 0.0)
        openAutoSubtitles(editor)
        val dialog = editor.findViewById<View>(R.id.auto_subtitle_start_btn).rootView
        findText(dialog, editor.getString(R.string.skip_muted_sounds))!!.tap()
        editor.findViewById<View>(R.id.auto_subtitle_start_btn).tap()
        waitFor { editor.videoEditor.project.getTextTracks().isNotEmpty() }
        val subtitle = editor.videoEditor.project.getTextTracks().single()
        assertEquals("hello", subtitle.textModel.text)
        waitFor { reports.listFiles()!!.any { it.readText().contains("&text=hello&") } }
        closeTips(editor)
        tapMenuItem(editor, subtitle, editor.getString(R.string.all_edit))
        waitFor { editor.findViewById<View>(R.id.apply_all_text) != null }
        assertEquals(editor.getString(R.string.text_style_checkbox_apply_to_generated), editor.findViewById<TextView>(R.id.apply_all_text).text.toString())
        editor.findViewById<View>(R.id.subtitle_finish_btn).tap() // the open panel covers the editor's back
        waitASecond()
        editor.findViewById<View>(R.id.preview_top_mask).tap() // and the selected text's mask over the top bar lets it go
        leaveAndCheckDraft(editor) { it.getTextTracks().singleOrNull()?.sourceType == SourceType.SourceSticker.value }
    }

    // A harmless mistake in the auto subtitles: with no source ticked, start is switched off and takes no tap; the dialog stays.
    @Test
    fun autoSubtitlesWithNoSourceTickedStayInTheDialog() {
        val editor = openTwoClipEditor()
        val sources = openAutoSubtitles(editor)
        sources.findContainingItemView(findText(sources, editor.getString(R.string.video_count_tips, 2))!!)!!.tap()
        assertFalse(editor.findViewById<View>(R.id.auto_subtitle_start_btn).isEnabled)
        editor.findViewById<View>(R.id.auto_subtitle_start_btn).tap()
        assertTrue(editor.findViewById<View>(R.id.auto_subtitle_start_btn) != null)
        assertTrue(editor.videoEditor.project.getTextTracks().isEmpty())
    }
}
