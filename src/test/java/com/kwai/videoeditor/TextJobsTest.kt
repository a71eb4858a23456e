package com.kwai.videoeditor

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.activity.EditorActivity
import androidx.lifecycle.ViewModelProviders
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.editor.ShortcutMenuViewModel
import com.zone.max.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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

    // J044: a selected text's menu deletes it.
    @Test
    fun textMenuDeletesTheText() {
        val editor = openEditor(folder)
        val text = addText(editor, "hello")
        tapMenuItem(editor, text, editor.getString(R.string.editor_delete))
        waitFor { editor.videoEditor.project.getTextTracks().isEmpty() }
    }

    // J037: the text menu's edit opens the text panel; what is typed there becomes the text.
    @Test
    fun editOpensTheTextPanelAndTypingChangesTheText() {
        val editor = openEditor(folder)
        val text = addText(editor, "hello")
        tapMenuItem(editor, text, editor.getString(R.string.all_edit))
        waitFor { editor.findViewById<View>(R.id.input_text) != null }
        editor.findViewById<EditText>(R.id.input_text).setText("new words")
        assertEquals("new words", editor.videoEditor.project.getTextTracks()[0].textModel.text)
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

    // J041: the text's menu opens the TTS dialog; a speaker picked there and confirmed adds the text's speech as a TTS audio.
    @Test
    fun pickedSpeakerSpeaksTheText() {
        val server = File(System.getProperty("videoeditor.server.data"), "rest/n/snapcut/app/tts").apply { mkdirs() }
        File(server, "getTimbre.json").writeText("""{"result":1,"data":[{"name":"Anna","speakId":7,"langType":1,""" +
            """"ttsResInfo":{"hash":"anna","url":"{base}tts/anna.mp3","ext":"mp3"}}]}""")
        File(server, "compose").writeBytes(ByteArray(64) { 1 })
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(1_000, 0) } // the speaker's voice sample
        val editor = openEditor(folder)
        val text = addText(editor, "hello")
        tapMenuItem(editor, text, editor.getString(R.string.tts_ai_compose))
        fun list(view: View?): RecyclerView? = view as? RecyclerView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { list(group.getChildAt(it)) } }
        waitFor { (list(editor.findViewById(R.id.bunk))?.childCount ?: 0) > 0 }
        list(editor.findViewById(R.id.bunk))!!.getChildAt(0).tap()
        editor.findViewById<View>(R.id.bust).tap()
        waitFor { editor.videoEditor.project.getAudioAssets().any { it.getType() == AudioAsset.TYPE_TTS } }
        assertEquals("7", editor.videoEditor.project.getAudioAssets().first { it.getType() == AudioAsset.TYPE_TTS }.ttsInfo!!.speakerId)
    }
}
