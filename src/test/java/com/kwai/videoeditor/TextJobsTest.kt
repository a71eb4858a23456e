package com.kwai.videoeditor

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.activity.EditorActivity
import androidx.lifecycle.ViewModelProviders
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.editor.ShortcutMenuViewModel
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.bold
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textSize
import com.kwai.videoeditor.proto.kn.ResourceType
import com.kwai.videoeditor.widget.customView.customeditorview.SubtitleOperationWrapperView
import com.zone.max.R
import java.io.File
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import unnamed.AudioAsset
import unnamed.FadeCalculator
import unnamed.TextTrackItem
import unnamed.TimeRange

/** Texts in the editor: the text panel, its list and frame, the text's menu, conversion, batch edit, speech. */
@RunWith(RobolectricTestRunner::class)
class TextJobsTest {
    @get:Rule
    val folder = TemporaryFolder()

    // A selected text's menu splits it at the play position, copies it after itself and deletes it.
    @Test
    fun textMenuSplitsCopiesAndDeletesTheText() {
        val draft = oneClipDraft(folder)
        val text = addText(draft, "hello")
        val editor = openFromHome(draft)
        val at = scrubTo(editor, 1.0)
        tapMenuItem(editor, text, editor.getString(R.string.editor_split))
        val texts = editor.videoEditor.project.getTextTracks()
        assertEquals(listOf(0.0 to at, at to 3.0), texts.map { it.getDisplayRange().getStartTime() to it.getDisplayRange().getEndTime() })
        tapMenuItem(editor, texts[1], editor.getString(R.string.editor_copy))
        val copy = editor.videoEditor.project.getTextTracks()[2]
        assertEquals(3.0 to 6.0 - at, copy.getDisplayRange().getStartTime() to copy.getDisplayRange().getEndTime())
        assertEquals("hello", copy.textModel.text)
        tapMenuItem(editor, copy, editor.getString(R.string.editor_delete))
        waitFor { editor.videoEditor.project.getTextTracks().size == 2 }
    }

    // The add-text button adds a text at the play position and opens the text panel on it, at the default size;
    // what is typed there and confirmed becomes the text. A second text is added after the first panel has closed.
    @Test
    fun addTextButtonAddsTextsAtThePlayPosition() {
        serverFile("subtitle/recoList.json", """{"recommendations":[{"id":"1","name":"hot","tabType":"tab_type_template","resources":[]}]}""")
        serverFile("subtitle/categoryList.json", "[]")
        val editor = openFromHome(oneClipDraft(folder))
        closeTips(editor)
        addTypedText(editor, "first")
        val at = scrubTo(editor, 2.0)
        addTypedText(editor, "second")
        val texts = editor.videoEditor.project.getTextTracks()
        assertEquals(listOf("first", "second"), texts.map { it.textModel.text })
        assertEquals(listOf(0.0, at), texts.map { it.getDisplayRange().getStartTime() })
    }

    private fun addTypedText(editor: EditorActivity, words: String) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the add button's double-tap guard
        editor.findViewById<View>(R.id.add_subtitle_btn).tap()
        waitFor { editor.findViewById<View>(R.id.input_text) != null }
        assertEquals(10 to "10.0", editor.findViewById<SeekBar>(R.id.text_size_seek_bar).progress to editor.findViewById<TextView>(R.id.text_size_progress).text.toString())
        editor.findViewById<EditText>(R.id.input_text).setText(words)
        editor.findViewById<View>(R.id.subtitle_finish_btn).tap()
        assertNull(editor.findViewById<View>(R.id.input_text))
    }

    // A harmless mistake in the text panel: a new text confirmed with nothing typed is kept, empty, and the panel closes; it and a
    // second new text stand in the picture's centre, as the saved draft reads.
    @Test
    fun newTextConfirmedEmptyIsKept() {
        val editor = openFromHome(oneClipDraft(folder))
        closeTips(editor)
        addTypedText(editor, "")
        assertEquals(listOf(""), editor.videoEditor.project.getTextTracks().map { it.textModel.text })
        closeTips(editor)
        addTypedText(editor, "second")
        leaveAndCheckDraft(editor) { draft ->
            draft.getTextTracks().map { Triple(it.textModel.text, it.textModel.transform?.x, it.textModel.transform?.y) } ==
                listOf(Triple("", 50.0, 50.0), Triple("second", 50.0, 50.0))
        }
    }

    // The subtitle being edited is framed on the preview; with "apply to all" ticked its size goes to the other
    // subtitle too, and the panel's list switches to that one, which keeps the size: the frame moves onto it and a drag
    // on the preview, the panel still open, moves it.
    @Test
    fun textListSwitchesTheEditedText() {
        val draft = oneClipDraft(folder, 720, 1280)
        val (first, second) = listOf("first" to 25.0, "second" to 75.0).map { (words, y) ->
            addText(draft, words).apply { setStickerType(TextTrackItem.STICKER_TYPE_SUBTITLE); textModel.transform!!.x = 50.0; textModel.transform!!.y = y }
        }
        val editor = openFromHome(draft)
        closeTips(editor)
        tapMenuItem(editor, first, editor.getString(R.string.all_edit))
        assertEquals(1, editor.findViewById<ViewGroup>(R.id.preview_operation_view_container).childCount)
        editor.findViewById<View>(R.id.apply_all_layout).tap()
        val sizeBar = editor.findViewById<SeekBar>(R.id.text_size_seek_bar)
        drag(sizeBar, 0.42f)
        val size = sizeBar.progress / 10.0
        assertTrue(size > 1.0)
        assertEquals(listOf(size, size), editor.videoEditor.project.getTextTracks().map { it.textModel.textSize })
        editor.findViewById<View>(R.id.subtitle_list_entry).tap()
        val list = editor.findViewById<RecyclerView>(R.id.subtitle_list_recycler)
        waitFor { findText(list, "second") != null }
        list.findContainingItemView(findText(list, "second")!!)!!.tap()
        waitFor { editor.editorActivityViewModel.selectTrackData.value!!.id == second.id }
        assertEquals(listOf(size, size), editor.videoEditor.project.getTextTracks().map { it.textModel.textSize })
        val frame = editor.findViewById<ViewGroup>(R.id.preview_operation_view_container).getChildAt(0) as SubtitleOperationWrapperView
        assertEquals(75L, Math.round(frame.child!!.operationValue!!.percentY))
        dragFrame(editor, 50.0, 75.0)
        assertEquals(listOf(50L, 60L), listOf(first, second).map { Math.round(editor.videoEditor.findTextTrack(it.id)!!.textModel.transform!!.x) })
        editor.findViewById<EditText>(R.id.input_text).setText("changed")
        assertEquals("changed", editor.videoEditor.findTextTrack(second.id)!!.textModel.text)
        assertEquals("first", editor.videoEditor.findTextTrack(first.id)!!.textModel.text)
        editor.findViewById<View>(R.id.subtitle_finish_btn).tap()
    }

    /**
     * Drags the text frame on the editor's preview with a finger from where the picture's point ([x], [y]) shows, in
     * percent of it, a tenth of the preview's width to the right.
     */
    private fun dragFrame(editor: EditorActivity, x: Double, y: Double) {
        val preview = editor.findViewById<View>(R.id.preview_operation_view_container)
        val spot = pictureSpot(editor, x, y)
        touch(preview, MotionEvent.ACTION_DOWN, spot.x, spot.y)
        Thread.sleep(600) // the finger rests (the frame takes a move within 0.5 s of the touch for a tap), then moves
        for (action in listOf(MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) {
            touch(preview, action, spot.x + preview.width / 10f, spot.y)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    // A tap on the preview selects the text shown there (the second of two) and frames it; a drag on the
    // frame moves the text (the other stays), and a double tap on it opens the text panel on it.
    @Test
    fun textFrameOnThePreviewMovesAndOpensTheText() {
        val draft = oneClipDraft(folder, 720, 1280)
        listOf("first" to 25.0, "second" to 75.0).forEach { (words, y) -> addText(draft, words).apply { textModel.transform!!.x = 50.0; textModel.transform!!.y = y } }
        val editor = openFromHome(draft)
        closeTips(editor)
        val (first, second) = editor.videoEditor.project.getTextTracks()
        tapPicture(editor, 50.0, 75.0)
        assertEquals(second.id, editor.editorActivityViewModel.selectTrackData.value!!.id)
        closeTips(editor)
        dragFrame(editor, 50.0, 75.0)
        assertEquals(listOf(50L to 25L, 60L to 75L), listOf(first, second).map { Math.round(it.textModel.transform!!.x) to Math.round(it.textModel.transform!!.y) })
        val spot = pictureSpot(editor, 50.0, 75.0).apply { x += editor.findViewById<View>(R.id.preview_operation_view_container).width / 10f }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            touch(editor.findViewById(R.id.preview_operation_view_container), action, spot.x, spot.y)
            shadowOf(Looper.getMainLooper()).idle()
        }
        waitFor { editor.findViewById<EditText>(R.id.input_text)?.text?.toString() == "second" }
    }

    /** Taps the tab called [title] on the text panel's tab strip. */
    private fun tapTab(editor: EditorActivity, title: String) {
        val words = findText(editor.findViewById(R.id.subtitle_panel_tab), title)!!
        generateSequence(words) { it.parent as? View }.first { it.hasOnClickListeners() }.tap()
    }

    // Each tab of the text panel opens its list; bold set in the style tab stays when the panel is opened again
    // and confirmed untouched.
    @Test
    fun panelTabsOpenTheirListsAndBoldStays() {
        serverFile("subtitle/recoList.json", """{"recommendations":[]}""")
        serverFile("subtitle/categoryList.json", "[]")
        val draft = oneClipDraft(folder)
        val text = addText(draft, "hello")
        val editor = openFromHome(draft)
        tapMenuItem(editor, text, editor.getString(R.string.all_edit))
        waitFor { editor.findViewById<View>(R.id.input_text) != null }
        val layouts = listOf(R.string.all_main_template to R.id.text_template_layout, R.string.flower_text to R.id.text_flowerword_layout,
            R.string.animation to R.id.subtitle_animation_layout, R.string.text_background to R.id.text_bg_layout, R.string.all_style to R.id.subtitle_style_layout)
        for ((title, layout) in layouts) {
            tapTab(editor, editor.getString(title))
            assertEquals(layouts.map { if (it.second == layout) View.VISIBLE else View.GONE }, layouts.map { editor.findViewById<View>(it.second).visibility })
        }
        editor.findViewById<View>(R.id.thickness_touch_area).tap()
        editor.findViewById<View>(R.id.subtitle_finish_btn).tap()
        assertTrue(editor.videoEditor.findTextTrack(text.id)!!.textModel.bold)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the confirm button's double-tap guard
        tapMenuItem(editor, text, editor.getString(R.string.all_edit))
        waitFor { editor.findViewById<View>(R.id.input_text) != null }
        editor.findViewById<View>(R.id.subtitle_finish_btn).tap()
        assertNull(editor.findViewById<View>(R.id.input_text))
        assertTrue(editor.videoEditor.findTextTrack(text.id)!!.textModel.bold)
    }

    // A flower word the server lists is downloaded and unpacked through the app's download manager, then worn by
    // the text; one whose file the server doesn't serve shows the failure toast and leaves the text as it was.
    @Test
    fun servedFlowerWordIsDownloadedAndWorn() {
        val zip = File(System.getProperty("videoeditor.server.data"), "flower/red.zip").apply { parentFile.mkdirs() }
        ZipOutputStream(zip.outputStream()).use { it.putNextEntry(ZipEntry("config.json")); it.write("""{"text":"red words"}""".toByteArray()); it.closeEntry() }
        fun item(id: Int, name: String) = """{"id":"$id","name":"$name","coverZip":{"hash":"$name${System.nanoTime()}","url":"{base}flower/$name.zip","ext":".zip"}}"""
        serverFile("subtitle/recoList.json", """{"recommendations":[{"id":"2","name":"hot","tabType":"tab_type_flowerword","resources":[${item(11, "red")},${item(12, "gone")}]}]}""")
        serverFile("subtitle/categoryList.json", "[]")
        try {
            val draft = oneClipDraft(folder)
            addText(draft, "hello")
            val editor = openFromHome(draft)
            val text = editor.videoEditor.project.getTextTracks()[0]
            tapMenuItem(editor, text, editor.getString(R.string.flower_text))
            val flowers = editor.findViewById<View>(R.id.subtitle_pick_widget)
            waitFor { findText(flowers, "red") != null }
            findText(flowers, "gone")!!.tap()
            waitFor { ShadowToast.getTextOfLatestToast() == editor.getString(R.string.network_failed_toast) }
            assertTrue(text.textModel.textResources.none { it.resType == ResourceType.FLOWER_WORD })
            findText(flowers, "red")!!.tap()
            waitFor { text.textModel.textResources.any { it.resType == ResourceType.FLOWER_WORD } }
            val worn = text.textModel.textResources.single { it.resType == ResourceType.FLOWER_WORD }
            assertEquals(11, worn.resourceId)
            assertEquals("""{"text":"red words"}""", File(worn.resPath, "config.json").readText())
        } finally {
            zip.delete()
        }
    }

    // Conversion sends the texts to the server and writes back the converted ones.
    @Test
    fun conversionWritesTheServersTexts() {
        File(System.getProperty("videoeditor.server.data"), "rest/n/snapcut/audio/textConvert.json").apply {
            parentFile.mkdirs()
            writeText("""{"result":"1","text":["繁體字"]}""")
        }
        val draft = oneClipDraft(folder)
        val text = addText(draft, "简体字")
        val editor = openFromHome(draft)
        tapMenuItem(editor, text, editor.getString(R.string.text_conversion_title))
        waitFor { editor.findViewById<View>(R.id.text_conversion_start_btn) != null }
        editor.findViewById<View>(R.id.text_conversion_start_btn).tap()
        waitFor { editor.videoEditor.project.getTextTracks()[0].textModel.text == "繁體字" }
        assertNull(editor.findViewById<View>(R.id.text_conversion_start_btn))
    }

    // A text with a percent sign is converted too (the request's log line must not stop the request).
    @Test
    fun conversionSendsATextWithAPercentSign() {
        File(System.getProperty("videoeditor.server.data"), "rest/n/snapcut/audio/textConvert.json").apply {
            parentFile.mkdirs()
            writeText("""{"result":"1","text":["百分之百"]}""")
        }
        val draft = oneClipDraft(folder)
        val text = addText(draft, "100%")
        val editor = openFromHome(draft)
        tapMenuItem(editor, text, editor.getString(R.string.text_conversion_title))
        waitFor { editor.findViewById<View>(R.id.text_conversion_start_btn) != null }
        editor.findViewById<View>(R.id.text_conversion_start_btn).tap()
        waitFor { editor.videoEditor.project.getTextTracks()[0].textModel.text == "百分之百" }
    }

    // The batch dialog lists the texts and aligns the checked ones to the selected text's size.
    @Test
    fun batchEditAlignsTheFontSizes() {
        val draft = oneClipDraft(folder)
        addText(draft, "small", 100.0)
        val big = addText(draft, "big", 200.0) // the later text's marker lies over the earlier one's, where a finger reaches it
        val editor = openFromHome(draft)
        tapMenuItem(editor, big, editor.getString(R.string.batch_manage))
        // the two texts and the list's footer
        waitFor { editor.findViewById<RecyclerView>(R.id.rv_texts)?.adapter?.itemCount == 3 }
        repeat(3) { closeTips(editor) } // the dialog's first guide has three steps, a tap each
        editor.findViewById<View>(R.id.bt_text_all).tap()
        editor.findViewById<View>(R.id.align_font_size).tap()
        assertEquals(200.0, editor.videoEditor.project.getTextTracks()[0].textModel.transform!!.scale, 0.001)
    }

    // The TTS button speaks typed words with the picked speaker into a TTS audio and a text of the words; that text
    // is then opened in the text panel and confirmed.
    @Test
    fun spokenWordsMakeATextThatCanBeEdited() {
        val server = File(System.getProperty("videoeditor.server.data"), "rest/n/snapcut/app/tts").apply { mkdirs() }
        File(server, "getTimbre.json").writeText("""{"result":1,"data":[{"name":"Anna","speakId":7,"langType":1,""" +
            """"ttsResInfo":{"hash":"anna","url":"{base}tts/anna.mp3","ext":"mp3"}}]}""")
        File(server, "compose").writeBytes(ByteArray(64) { 1 })
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(1_000, 0) } // the speaker's voice sample
        val editor = openEditor(folder)
        speak(editor, "made words")
        waitFor { editor.videoEditor.project.getTextTracks().isNotEmpty() }
        closeTips(editor) // the guide the speech's selection brings up over the screen
        assertEquals("7", editor.videoEditor.project.getAudioAssets().first { it.getType() == AudioAsset.TYPE_TTS }.ttsInfo!!.speakerId)
        val made = editor.videoEditor.project.getTextTracks()[0]
        assertEquals("made words", made.textModel.text)
        tapMenuItem(editor, made, editor.getString(R.string.all_edit))
        waitFor { editor.findViewById<View>(R.id.input_text) != null }
        editor.findViewById<View>(R.id.subtitle_finish_btn).tap()
        assertNull(editor.findViewById<View>(R.id.input_text))
        assertEquals(listOf(made.id to "made words"), editor.videoEditor.project.getTextTracks().map { it.id to it.textModel.text })
    }

    // A speaker the server lists without a voice sample is still offered in the speech panel.
    @Test
    fun speakerWithoutVoiceSampleIsOffered() {
        serverFile("rest/n/snapcut/app/tts/getTimbre.json", """{"result":1,"data":[{"name":"Anna","speakId":7,"langType":1}]}""")
        val editor = openEditor(folder)
        editor.findViewById<View>(R.id.editor_custom_view_music).tap()
        editor.findViewById<View>(R.id.editor_ac_menu_music_tts_layout).tap()
        waitFor { editor.findViewById<View>(R.id.buan) != null }
        editor.findViewById<EditText>(R.id.buan).setText("words")
        editor.findViewById<View>(R.id.bumv).tap()
        fun list(view: View?): RecyclerView? = view as? RecyclerView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { list(group.getChildAt(it)) } }
        waitFor { (list(editor.findViewById(R.id.bunk))?.childCount ?: 0) > 0 }
    }

    private fun serverFile(path: String, body: String) {
        File(System.getProperty("videoeditor.server.data"), path).apply {
            parentFile.mkdirs()
            writeText(body)
        }
    }
}
