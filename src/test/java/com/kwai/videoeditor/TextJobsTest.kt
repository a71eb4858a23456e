package com.kwai.videoeditor

import android.view.View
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
import unnamed.FadeCalculator
import unnamed.TextTrackItem
import unnamed.TimeRange

/** Texts in the editor: the text's menu (J044) and conversion (J042). */
@RunWith(RobolectricTestRunner::class)
class TextJobsTest {
    @get:Rule
    val folder = TemporaryFolder()

    private fun addText(editor: EditorActivity, words: String, scale: Double = 1.0): TextTrackItem {
        val text = TextTrackItem.create().apply {
            setStickerType(TextTrackItem.STICKER_TYPE_TEXT)
            setDisplayRange(TimeRange(0.0, 3.0))
            textModel.text = words
            textModel.transform = FadeCalculator.defaultTransform().also { it.scale = scale }
        }
        editor.videoEditor.project.addSubtitleSticker(text)
        return text
    }

    /** Selects [text] on the timeline and taps its menu item called [title]. */
    private fun tapMenuItem(editor: EditorActivity, text: TextTrackItem, title: String) {
        editor.editorActivityViewModel.setSelectTrackData(text.id, TrackType.STICKER_TEXT)
        val menu = editor.findViewById<RecyclerView>(R.id.menu_view)
        waitFor { editor.findViewById<View>(R.id.shortcut_menu_container).visibility == View.VISIBLE }
        val items = ViewModelProviders.of(editor).get(ShortcutMenuViewModel::class.java).getShortcutMenuItems().value!!
        menu.scrollToPosition(items.getItemList().indexOfFirst { it.title == title })
        waitFor { findText(menu, title) != null }
        findText(menu, title)!!.tap()
    }

    // J044: a selected text's menu deletes it.
    @Test
    fun textMenuDeletesTheText() {
        val editor = openEditor(folder)
        val text = addText(editor, "hello")
        tapMenuItem(editor, text, editor.getString(R.string.editor_delete))
        waitFor { editor.videoEditor.project.getTextTracks().isEmpty() }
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


