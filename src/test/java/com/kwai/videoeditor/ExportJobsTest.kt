package com.kwai.videoeditor

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.view.View
import com.kwai.videoeditor.activity.EditorActivity
import com.kwai.videoeditor.activity.ExportActivity
import com.kwai.videoeditor.activity.MainActivity
import com.kwai.videoeditor.activity.MainPreviewActivity
import com.kwai.videoeditor.mvpPresenter.editorpresenter.export.MainPreviewFrom
import com.kwai.videoeditor.ui.fragment.MainDeleteDialogFragment
import com.kwai.videoeditor.ui.fragment.MainEditDialogFragment
import com.zone.max.R
import com.kwai.videoeditor.models.editors.DraftDataManager
import com.kwai.videoeditor.proto.kn.VideoProjectState
import com.kwai.videoeditor.service.ExportService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import unnamed.Analytics
import unnamed.VideoProject
import java.io.File

/** Exporting a project to a video, and the exported video's preview. */
@RunWith(RobolectricTestRunner::class)
class ExportJobsTest {
    @get:Rule
    val folder = TemporaryFolder()

    // "export" on the editor's export settings for a project of two clips opens the export screen; the export
    // service writes the video onto the draft, and the screen turns to its done page, whose share row sends that video.
    @Test
    fun exportShowsTheDonePageThatSharesTheVideo() {
        val app = RuntimeEnvironment.getApplication()
        val editor = openEditor(folder)
        scrubTo(editor, 2.0)
        editor.findViewById<View>(R.id.editor_menu_tv_split).tap()
        waitFor { editor.videoEditor.project.getTrackAssets().size == 2 }
        closeTips(editor) // the first split's tip about the join covers the screen
        ShadowStatFs.registerStats(app.filesDir, 100_000, 100_000, 100_000)
        val service = Robolectric.setupService(ExportService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, ExportService::class.java), service.onBind(Intent(app, ExportService::class.java)))

        editor.findViewById<View>(R.id.next_step).tap()
        editor.findViewById<View>(R.id.export_directly_btn).tap()
        val export = Robolectric.buildActivity(ExportActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitFor { export.findViewById<View>(R.id.export_done_layout).visibility == View.VISIBLE }
        val id = editor.videoEditor.project.id
        waitFor { DraftDataManager.getProject(id)?.exportVideoPath?.let { File(it).length() > 0 } == true }
        // The done page learns the written file from the draft once it has read it back.
        var sent: Uri? = null
        waitFor {
            export.findViewById<View>(R.id.system_share_btn).tap()
            sent = shadowOf(export).nextStartedActivity?.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.getParcelableExtra(Intent.EXTRA_STREAM)
            sent != null
        }
        assertEquals(DraftDataManager.getProject(id)!!.exportVideoPath, sent!!.path)
    }

    // The top bar's words stand apart; its ratio button opens the ratio and quality panel, where 1:1 and then
    // 16:9 picked are each marked when it is opened again, and each undo brings the earlier ratio back; the export
    // settings' back word closes them.
    @Test
    fun ratioButtonAndExportSettingsBackTakeAFinger() {
        val editor = openEditor(folder, 1280, 720)
        val words = listOf(R.id.editor_publish_template, R.id.top_ratio_btn, R.id.next_step)
            .map { Rect().apply { editor.findViewById<View>(it).getGlobalVisibleRect(this) } }
        words.zipWithNext { left, right -> assertTrue("$left touches $right", left.right < right.left) }
        pickRatio(editor, R.id.export_quality_picture_1_1)
        assertEquals(R.id.export_quality_picture_1_1, pickRatio(editor, R.id.export_quality_picture_16_9))
        assertEquals(R.id.export_quality_picture_16_9, pickRatio(editor))
        waitFor { editor.videoEditor.stepCount == 3 } // each change's undo step is kept off the main thread
        for (earlier in listOf(R.id.export_quality_picture_1_1, R.id.export_quality_picture_origin)) {
            editor.findViewById<View>(R.id.editor_menu_playerview_recall).tap()
            assertEquals(earlier, pickRatio(editor))
        }
        editor.findViewById<View>(R.id.next_step).tap()
        waitFor { editor.findViewById<View>(R.id.editor_export_setting_top_bar)?.isShown == true }
        findText(editor.findViewById(R.id.editor_export_setting_top_bar), editor.getString(R.string.export_setting_back))!!.tap()
        waitFor { editor.findViewById<View>(R.id.editor_export_setting_top_bar) == null }
    }

    /** Opens the ratio panel by the top bar's ratio word, taps [tap] there when given and closes it: gives the ratio marked as it opened. */
    private fun pickRatio(editor: EditorActivity, tap: Int? = null): Int? {
        findText(editor.window.decorView, editor.getString(R.string.editor_ratio))!!.tap()
        waitFor { editor.findViewById<View>(R.id.export_quality)?.isShown == true }
        val marked = listOf(R.id.export_quality_picture_origin, R.id.export_quality_picture_1_1, R.id.export_quality_picture_16_9)
            .singleOrNull { editor.findViewById<View>(it).isSelected }
        tap?.let { waitASecond(); editor.findViewById<View>(it).tap() }
        findText(editor.window.decorView, editor.getString(R.string.all_sure))!!.tap()
        waitFor { editor.findViewById<View>(R.id.export_quality) == null }
        return marked
    }

    // A 1920x1080 draft is handed to the export service landscape at the export settings' default size
    // and at the lowest one; a 1080x1920 draft turned 1:1 or 3:4 in the ratio panel keeps that shape at the lowest size.
    @Test
    fun draftsAreExportedInTheirOwnShape() {
        Analytics.clear()
        var start: () -> MainActivity = ::startHome
        fun portraitDraft() = oneClipDraft(TemporaryFolder(folder.root).apply { create() }, 1080, 1920)
        val drafts = listOf(Triple(oneClipDraft(folder, 1920, 1080), null, false), Triple(twoClipsDraft(folder, 1920, 1080), null, true),
            Triple(portraitDraft(), R.id.export_quality_picture_1_1, true), Triple(portraitDraft(), R.id.export_quality_picture_3_4, true))
        for ((draft, ratio, lowest) in drafts) {
            val editor = openFromHome(draft, start)
            start = { Robolectric.buildActivity(MainActivity::class.java, launcherIntent()).setup().get() } // the app started again
            ratio?.let { pickRatio(editor, it) }
            editor.findViewById<View>(R.id.next_step).tap()
            waitFor { editor.findViewById<View>(R.id.export_picture_percent_seekbar)?.isShown == true }
            if (lowest) dragTo(editor.findViewById<View>(R.id.export_picture_percent_seekbar).findViewById(R.id.seek_bar), 0)
            editor.findViewById<View>(R.id.export_directly_btn).tap()
        }
        val ids = drafts.map { "${it.first.id}" } // an earlier test's export may finish late
        fun sizes() = Analytics.getEvents().filter { it.name == "video_export_service_finish" && it.params["project_id"] in ids }
            .map { "${it.params["width"]}x${it.params["height"]}" }
        waitFor { sizes().size == 4 }
        assertEquals(setOf("1920x1080", "960x540", "540x540", "540x720"), sizes().toSet())
    }

    // The exported video is loaded in its preview; deleting it there, once confirmed, removes the draft and goes home.
    @Test
    fun previewOpensThenDeletesTheExportedVideo() {
        val app = RuntimeEnvironment.getApplication()
        val video = File(app.filesDir, "exported.mp4").apply { writeBytes(ByteArray(16)) }
        val project = VideoProject().apply { exportVideoPath = video.path }
        DraftDataManager.save(project, VideoProjectState.DRAFT)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        MainPreviewActivity.startPreview(caller, project.id, video.path, MainPreviewFrom.FROM_EXPORT)
        val preview = Robolectric.buildActivity(MainPreviewActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        assertEquals(video.path, preview.player.getProject().trackAssets.single().assetPath)

        preview.findViewById<View>(R.id.more_iv).tap()
        waitFor { preview.supportFragmentManager.findFragmentByTag(MainEditDialogFragment::class.java.simpleName)?.view != null }
        preview.supportFragmentManager.findFragmentByTag(MainEditDialogFragment::class.java.simpleName)!!
            .requireView().findViewById<View>(R.id.dialog_main_delete_view).tap()
        preview.supportFragmentManager.findFragmentByTag(MainDeleteDialogFragment::class.java.simpleName)!!
            .requireView().findViewById<View>(R.id.dialog_delete_video).tap()
        waitFor { DraftDataManager.getProject(project.id) == null }
        assertEquals(MainActivity::class.java.name, nextStarted(preview)!!.component!!.className)
        assertTrue(preview.isFinishing)
    }
}
