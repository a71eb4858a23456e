/*
 * Saves one draft, opens the settings screen from home and taps its feedback row, then checks
 * three results. The web page activity is started. The test server receives one project upload and
 * one log upload. The app's log and the analytics events record the attempt. Both upload folders
 * are created first and deleted before the asserts run, so a failed check still leaves no files
 * behind for a later run.
 */
package com.kwai.videoeditor

import com.kwai.videoeditor.activity.WebActivity
import com.kwai.videoeditor.models.editors.DraftDataManager
import com.kwai.videoeditor.proto.kn.VideoProjectState
import com.zone.max.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.Analytics
import unnamed.EditorResManager
import unnamed.VideoProject
import java.io.File

/** The settings' feedback row opens the feedback page and sends the app's log and the latest draft to the server (through the one base-URL setting), counting the attempt. */
@RunWith(RobolectricTestRunner::class)
class FeedbackJobTest {
    @Test
    fun feedbackUploadsTheLogAndTheLatestDraft() {
        val data = File(System.getProperty("videoeditor.server.data"))
        // Both folders exist from the start, so list() returns an array instead of null while
        // waitFor polls them.
        val uploads = File(data, "project/upload").apply { mkdirs() }
        val logs = File(data, "log/upload").apply { mkdirs() }
        val project = VideoProject().apply { setName("holiday") }
        DraftDataManager.save(project, VideoProjectState.Default)
        val setting = openSettings(startHome())

        setting.findViewById<android.view.View>(R.id.feedback).tap()

        assertEquals(WebActivity::class.java.name, shadowOf(setting).nextStartedActivity.component!!.className)
        waitFor { uploads.list()!!.isNotEmpty() && logs.list()!!.isNotEmpty() }
        // ISO-8859-1 turns each byte into exactly one char, so the zipped binary parts never break
        // decoding and ASCII names inside them can still be found.
        val body = String(uploads.listFiles()!!.single().readBytes(), Charsets.ISO_8859_1)
        val log = String(logs.listFiles()!!.single().readBytes(), Charsets.ISO_8859_1)
        uploads.deleteRecursively()
        logs.deleteRecursively()
        // Matches a multipart part named projectId, then any further header lines, a blank line
        // and the timestamp, e.g. name="projectId"\r\nContent-Type: text/plain\r\n\r\n42\r\n.
        assertTrue(Regex("name=\"projectId\"\r\n(.+\r\n)*\r\n${project.getTimestamp()}\r\n").containsMatchIn(body))
        assertTrue("the zip holds the saved draft", body.contains("project.draft"))
        assertTrue("the zip holds the app's log", log.contains("log/app.log"))
        waitFor { File(EditorResManager.getLogPath(), "app.log").readText().contains("upload log success.") }
        val event = Analytics.getEvents().single { it.name == "settings_feedback_project_upload" }
        // The event keeps the project id as a string, so the timestamp is compared in its toString
        // form.
        assertEquals(project.getTimestamp().toString(), event.params["projectId"])
    }
}
