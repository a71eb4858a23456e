package com.kwai.videoeditor

import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.activity.EditorActivity
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.editor.ShortcutMenuViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.TextStickerViewModel
import com.kwai.videoeditor.mvpModel.manager.text.TextThumbnailManager
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textColor
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textpanel.TextRecentlyListBean
import com.kwai.videoeditor.widget.kypick.KyPickView
import com.zone.max.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.FadeCalculator
import unnamed.RecentThumbnailItem
import unnamed.TemplateGroup
import unnamed.TemplateItem
import unnamed.TextTrackItem
import unnamed.TimeRange

/** The editor's bridges to texts and speech: recent text thumbnails (J045) and the auto-subtitle dialog (J039). */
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

    // J045: a text saved from the text panel gets a thumbnail, which the panel's template tab then lists as recently used.
    @Test
    fun savedTextIsListedAsARecentTemplate() {
        serverFile("subtitle/recoList.json", """{"recommendations":[{"id":"1","name":"hot","tabType":"tab_type_template","resources":[]}]}""")
        serverFile("subtitle/categoryList.json", "[]")
        val editor = openEditor(folder)
        // a colour of its own, so no other text's thumbnail stands for this style
        val text = addText(editor, "hello").apply { textModel.textColor = 0x123456 }
        tapMenuItem(editor, text, editor.getString(R.string.all_edit))
        waitFor { editor.findViewById<View>(R.id.input_text) != null }
        editor.findViewById<EditText>(R.id.input_text).setText("recent words")
        editor.findViewById<View>(R.id.subtitle_finish_btn).tap()
        val thumbnailId = TextThumbnailManager.computeAssetHash(text).toLong()
        waitFor { TextThumbnailManager.findThumbnailById(thumbnailId, 1) != null }
        assertEquals("the thumbnail's short text is its own", "recent words", editor.videoEditor.project.getTextTracks()[0].textModel.text)

        tapMenuItem(editor, text, editor.getString(R.string.all_main_template))
        waitFor { editor.findViewById<View>(R.id.text_template_layout)?.visibility == View.VISIBLE }
        val templates = editor.findViewById<KyPickView<TemplateGroup, TemplateItem>>(R.id.text_template_widget)
        waitFor { templates.data?.firstOrNull()?.items?.firstOrNull() is TextRecentlyListBean }
        val recent = (templates.data[0].items[0] as TextRecentlyListBean).recentlyList.first() as RecentThumbnailItem
        assertEquals(thumbnailId, recent.thumbnailId)
        assertTrue(File(recent.iconUrl).isFile)
    }

    // J039: the subtitle menu's auto-subtitle entry opens the source dialog, which counts the clip's original sound; start closes it and hands the choice on.
    @Test
    fun autoSubtitleDialogOffersTheClipsSound() {
        val editor = openEditor(folder)
        editor.findViewById<View>(R.id.editor_custom_view_subtitle).tap()
        editor.findViewById<View>(R.id.auto_distinguish_btn).tap()
        waitFor { editor.findViewById<View>(R.id.auto_subtitle_start_btn) != null }
        val sources = editor.findViewById<RecyclerView>(R.id.auto_subtitle_type_rv)
        waitFor { findText(sources, editor.getString(R.string.video_count_tips, 1)) != null }
        editor.findViewById<View>(R.id.auto_subtitle_start_btn).tap()
        assertTrue(ViewModelProviders.of(editor).get(TextStickerViewModel::class.java).startDistinguish)
        assertNull(editor.findViewById<View>(R.id.auto_subtitle_start_btn))
    }
}
