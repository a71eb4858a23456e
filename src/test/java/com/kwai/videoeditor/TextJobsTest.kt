package com.kwai.videoeditor

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.PlayerAction
import com.kwai.videoeditor.activity.EditorActivity
import androidx.lifecycle.ViewModelProviders
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.editor.ShortcutMenuViewModel
import com.zone.max.R
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import unnamed.AudioAsset
import unnamed.FadeCalculator
import unnamed.TextTrackItem
import unnamed.TimeRange

/** Texts in the editor: the text panel (J037) and its list (J038), the text's menu (J044), conversion (J042), batch edit (J040), speech (J041). */
@RunWith(RobolectricTestRunner::class)
class TextJobsTest {
    @get:Rule
    val folder = TemporaryFolder()

    // J044: a selected text's menu splits it at the play position, copies it after itself and deletes it.
    @Test
    fun textMenuSplitsCopiesAndDeletesTheText() {
        val editor = openEditor(folder)
        val text = addText(editor, "hello")
        editor.videoPlayer.seekTo(1.0, PlayerAction.SEEKTO)
        tapMenuItem(editor, text, editor.getString(R.string.editor_split))
        val texts = editor.videoEditor.project.getTextTracks()
        assertEquals(listOf(0.0 to 1.0, 1.0 to 3.0), texts.map { it.getDisplayRange().getStartTime() to it.getDisplayRange().getEndTime() })
        tapMenuItem(editor, texts[1], editor.getString(R.string.editor_copy))
        val copy = editor.videoEditor.project.getTextTracks()[2]
        assertEquals(3.0 to 5.0, copy.getDisplayRange().getStartTime() to copy.getDisplayRange().getEndTime())
        assertEquals("hello", copy.textModel.text)
        tapMenuItem(editor, copy, editor.getString(R.string.editor_delete))
        waitFor { editor.videoEditor.project.getTextTracks().size == 2 }
    }

    // J037: the add-text button adds a text at the play position and opens the text panel on it; what is typed there
    // and confirmed becomes the text. A second text is added after the first panel has closed.
    @Test
    fun addTextButtonAddsTextsAtThePlayPosition() {
        serverFile("subtitle/recoList.json", """{"recommendations":[{"id":"1","name":"hot","tabType":"tab_type_template","resources":[]}]}""")
        serverFile("subtitle/categoryList.json", "[]")
        val editor = openEditor(folder)
        addTypedText(editor, "first")
        editor.videoPlayer.seekTo(2.0, PlayerAction.SEEKTO)
        addTypedText(editor, "second")
        val texts = editor.videoEditor.project.getTextTracks()
        assertEquals(listOf("first", "second"), texts.map { it.textModel.text })
        assertEquals(listOf(0.0, 2.0), texts.map { it.getDisplayRange().getStartTime() })
    }

    private fun addTypedText(editor: EditorActivity, words: String) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the add button's double-tap guard
        editor.findViewById<View>(R.id.add_subtitle_btn).tap()
        waitFor { editor.findViewById<View>(R.id.input_text) != null }
        editor.findViewById<EditText>(R.id.input_text).setText(words)
        editor.findViewById<View>(R.id.subtitle_finish_btn).tap()
        assertNull(editor.findViewById<View>(R.id.input_text))
    }

    // J037's harmless mistake: a new text confirmed with nothing typed is kept, empty, and the panel closes.
    @Test
    fun newTextConfirmedEmptyIsKept() {
        val editor = openEditor(folder)
        addTypedText(editor, "")
        assertEquals(listOf(""), editor.videoEditor.project.getTextTracks().map { it.textModel.text })
    }

    // J038: the text being edited is framed on the preview; the panel's text list switches to another text.
    @Test
    fun textListSwitchesTheEditedText() {
        val editor = openEditor(folder)
        val first = addText(editor, "first")
        val second = addText(editor, "second")
        tapMenuItem(editor, first, editor.getString(R.string.all_edit))
        assertEquals(1, editor.findViewById<ViewGroup>(R.id.preview_operation_view_container).childCount)
        editor.findViewById<View>(R.id.subtitle_list_entry).tap()
        val list = editor.findViewById<RecyclerView>(R.id.subtitle_list_recycler)
        waitFor { findText(list, "second") != null }
        list.findContainingItemView(findText(list, "second")!!)!!.tap()
        waitFor { editor.editorActivityViewModel.selectTrackData.value!!.id == second.id }
        editor.findViewById<EditText>(R.id.input_text).setText("changed")
        assertEquals("changed", editor.videoEditor.findTextTrack(second.id)!!.textModel.text)
        assertEquals("first", editor.videoEditor.findTextTrack(first.id)!!.textModel.text)
    }

    // J042: conversion sends the texts to the server and writes back the converted ones.
    @Test
    fun conversionWritesTheServersTexts() {
        File(System.getProperty("videoeditor.server.data"), "rest/n/snapcut/audio/textConvert.json").apply {
            parentFile.mkdirs()
            writeText("""{"result":"1","text":["繁體字"]}""")
        }
        val editor = openEditor(folder)
        val text = addText(editor, "简体字")
        tapMenuItem(editor, text, editor.getString(R.string.text_conversion_title))
        waitFor { editor.findViewById<View>(R.id.text_conversion_start_btn) != null }
        editor.findViewById<View>(R.id.text_conversion_start_btn).tap()
        waitFor { editor.videoEditor.project.getTextTracks()[0].textModel.text == "繁體字" }
        assertNull(editor.findViewById<View>(R.id.text_conversion_start_btn))
    }

    // J040: the batch dialog lists the texts and aligns the checked ones to the selected text's size.
    @Test
    fun batchEditAlignsTheFontSizes() {
        val editor = openEditor(folder)
        val big = addText(editor, "big", 2.0)
        addText(editor, "small", 1.0)
        tapMenuItem(editor, big, editor.getString(R.string.batch_manage))
        // the two texts and the list's footer
        waitFor { editor.findViewById<RecyclerView>(R.id.rv_texts)?.adapter?.itemCount == 3 }
        editor.findViewById<View>(R.id.bt_text_all).tap()
        editor.findViewById<View>(R.id.align_font_size).tap()
        assertEquals(2.0, editor.videoEditor.project.getTextTracks()[1].textModel.transform!!.scale, 0.001)
    }

    // J041: the TTS button speaks typed words with the picked speaker into a TTS audio and a text of the words; that text
    // is then opened in the text panel and confirmed.
    @Test
    fun spokenWordsMakeATextThatCanBeEdited() {
        val server = File(System.getProperty("videoeditor.server.data"), "rest/n/snapcut/app/tts").apply { mkdirs() }
        File(server, "getTimbre.json").writeText("""{"result":1,"data":[{"name":"Anna","speakId":7,"langType":1,""" +
            """"ttsResInfo":{"hash":"anna","url":"{base}tts/anna.mp3","ext":"mp3"}}]}""")
        File(server, "compose").writeBytes(ByteArray(64) { 1 })
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(1_000, 0) } // the speaker's voice sample
        val editor = openEditor(folder)
        editor.findViewById<View>(R.id.editor_ac_menu_music_tts_layout).tap()
        waitFor { editor.findViewById<View>(R.id.buan) != null }
        editor.findViewById<EditText>(R.id.buan).setText("made words")
        editor.findViewById<View>(R.id.bumv).tap()
        fun list(view: View?): RecyclerView? = view as? RecyclerView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { list(group.getChildAt(it)) } }
        waitFor { (list(editor.findViewById(R.id.bunk))?.childCount ?: 0) > 0 }
        list(editor.findViewById(R.id.bunk))!!.getChildAt(0).tap()
        editor.findViewById<View>(R.id.bust).tap()
        waitFor { editor.videoEditor.project.getTextTracks().isNotEmpty() }
        assertEquals("7", editor.videoEditor.project.getAudioAssets().first { it.getType() == AudioAsset.TYPE_TTS }.ttsInfo!!.speakerId)
        val made = editor.videoEditor.project.getTextTracks()[0]
        assertEquals("made words", made.textModel.text)
        tapMenuItem(editor, made, editor.getString(R.string.all_edit))
        waitFor { editor.findViewById<View>(R.id.input_text) != null }
        editor.findViewById<View>(R.id.subtitle_finish_btn).tap()
        assertNull(editor.findViewById<View>(R.id.input_text))
        assertEquals(listOf(made.id to "made words"), editor.videoEditor.project.getTextTracks().map { it.id to it.textModel.text })
    }

    private fun serverFile(path: String, body: String) {
        File(System.getProperty("videoeditor.server.data"), path).apply {
            parentFile.mkdirs()
            writeText(body)
        }
    }
}
