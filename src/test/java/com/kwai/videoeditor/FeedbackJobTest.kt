package com.kwai.videoeditor

import com.kwai.video.ui.FeedbackHelper
import com.kwai.videoeditor.models.editors.DraftDataManager
import com.kwai.videoeditor.proto.kn.VideoProjectState
import com.kwai.videoeditor.utils.project.ProjectUploadType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.Analytics
import unnamed.VideoProject
import java.io.File

/** J123: feedback sends the latest draft to the server (through the one base-URL setting) and counts the attempt. */
@RunWith(RobolectricTestRunner::class)
class FeedbackJobTest {
    @Test
    fun feedbackUploadsTheLatestDraft() {
        val uploads = File(System.getProperty("videoeditor.server.data"), "project/upload").apply { mkdirs() }
        val project = VideoProject().apply { setName("holiday") }
        DraftDataManager.save(project, VideoProjectState.Default)

        FeedbackHelper().uploadUserExtra(ProjectUploadType.FEEDBACK)

        waitFor { uploads.list()!!.isNotEmpty() }
        val body = String(uploads.listFiles()!!.single().readBytes(), Charsets.ISO_8859_1)
        uploads.deleteRecursively()
        assertTrue(Regex("name=\"projectId\"\r\n(.+\r\n)*\r\n${project.getTimestamp()}\r\n").containsMatchIn(body))
        assertTrue("the zip holds the saved draft", body.contains("project.draft"))
        val event = Analytics.getEvents().single { it.name == "settings_feedback_project_upload" }
        assertEquals(project.getTimestamp().toString(), event.params["projectId"])
    }
}
