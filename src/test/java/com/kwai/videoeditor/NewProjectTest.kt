/*
 * Drives the new-project flow in one test. A bare activity stands in for the home screen, and the
 * picker is built from the intent the launcher started. One file is selected in the album
 * fragment, and the next step's started intent must name the editor and carry the new project.
 * That project travels as protobuf bytes under "video_project", so the test parses it back through
 * VideoProjectPB and VideoProject.fromProtoBuffer before comparing paths. Free space and storage
 * permissions are set on the home before the launch.
 */
package com.kwai.videoeditor

import android.Manifest
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.kwai.videoeditor.activity.EditorActivity
import com.kwai.videoeditor.activity.StartCreateActivity
import com.velbeno.gifshow.models.QMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import unnamed.VideoProject
import com.kwai.videoeditor.proto.kn.VideoProjectPB
import java.io.File

/** The home's "new project" opens the picker; picking media makes a project of them and opens the editor. */
@RunWith(RobolectricTestRunner::class)
class NewProjectTest {
    /**
     * JUnit gives each test a fresh directory and deletes it afterwards; the picked image is
     * created there.
     */
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun pickedMediaBecomeTheNewProject() {
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ShadowStatFs.registerStats(home.filesDir, 100_000, 100_000, 100_000) // 390 MB free: the editor needs 100 MB
        shadowOf(home.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE) // the ask is PermissionJobTest's
        StartCreateActivity.launcher.launch(home, 0, "home_add", 0)
        // The intent is taken from the home's shadow and used to build the picker, so the picker
        // gets whatever extras the launcher put on it.
        val pickerIntent = shadowOf(home).nextStartedActivity
        assertEquals(StartCreateActivity::class.java.name, pickerIntent.component!!.className)
        val picker = Robolectric.buildActivity(StartCreateActivity::class.java, pickerIntent).setup().get()
        // Runs the tasks posted during the picker's setup before its album delegate and fragment
        // are read.
        shadowOf(Looper.getMainLooper()).idle()

        // The file only has to exist; the final assertion compares its path and never reads its
        // content.
        val image = File(folder.root, "photo.jpg").apply { writeBytes(ByteArray(16)) }
        val album = picker.albumDelegate!!.getAlbumFragment()!!
        album.toggleSelect(QMedia(image.path, 1))
        Thread.sleep(1_600) // the launcher drops an editor launch within 1.5 s of another test's
        album.nextStep()

        // The result may be null when nothing was started, which is why assertNotNull comes before
        // the !! dereference.
        val started = nextStarted(picker)
        assertNotNull("the editor is started", started)
        assertEquals(EditorActivity::class.java.name, started!!.component!!.className)
        val project = VideoProject.fromProtoBuffer(VideoProjectPB.parseFrom(started.getByteArrayExtra("video_project")!!))
        // single() also fails the test if the project holds zero assets or more than one.
        assertEquals(image.path, project.getTrackAssets().single().path)
    }
}
