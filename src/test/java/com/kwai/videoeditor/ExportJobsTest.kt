package com.kwai.videoeditor

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.view.View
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import unnamed.Clip
import unnamed.ExportManager
import unnamed.ExportProject
import unnamed.TimeRange
import unnamed.VideoProject
import java.io.File

/** Exporting a project to a video, and the exported video's preview. */
@RunWith(RobolectricTestRunner::class)
class ExportJobsTest {
    // J079, J080: exporting opens the export screen; the export service writes the video and records it on the draft.
    @Test
    fun exportWritesTheVideoOntoTheDraft() {
        val app = RuntimeEnvironment.getApplication()
        ShadowStatFs.registerStats(app.filesDir, 100_000, 100_000, 100_000)
        val media = File(app.filesDir, "clip.jpg").apply { writeBytes(ByteArray(16)) }
        val project = VideoProject().apply {
            addTrackAsset(Clip.create().apply { setPath(media.path); setClipRange(TimeRange(0.0, 2.0)) })
        }
        DraftDataManager.save(project, VideoProjectState.DRAFT)
        val service = Robolectric.setupService(ExportService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, ExportService::class.java), service.onBind(Intent(app, ExportService::class.java)))

        ExportManager.export(app, ExportProject().apply { videoProject = project }, "test", "editor")
        assertEquals("com.kwai.videoeditor.activity.ExportActivity", shadowOf(app).nextStartedActivity.component!!.className)
        waitFor { DraftDataManager.getProject(project.id)?.exportVideoPath?.let { File(it).length() > 0 } == true }
    }

    // J083: the exported video is loaded in its preview; deleting it there, once confirmed, removes the draft and goes home.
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
