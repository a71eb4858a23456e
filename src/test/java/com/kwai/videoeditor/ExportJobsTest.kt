package com.kwai.videoeditor

import android.content.ComponentName
import android.content.Intent
import com.kwai.videoeditor.models.editors.DraftDataManager
import com.kwai.videoeditor.proto.kn.VideoProjectState
import com.kwai.videoeditor.service.ExportService
import org.junit.Assert.assertEquals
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

/** Exporting a project to a video. */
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
}
