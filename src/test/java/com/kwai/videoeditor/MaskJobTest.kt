package com.kwai.videoeditor

import android.content.pm.PackageManager
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.kwai.videoeditor.activity.EditorActivity
import com.kwai.videoeditor.activity.StartCreateActivity
import com.kwai.videoeditor.proto.kn.VideoProjectPB
import com.velbeno.gifshow.models.QMedia
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.proto.kn.MaskType
import com.zone.max.R
import org.junit.After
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
import unnamed.FadeCalculator
import unnamed.VideoProject
import java.io.File

/** Masks on clips. */
@RunWith(RobolectricTestRunner::class)
class MaskJobTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val server = File(System.getProperty("videoeditor.server.data"))

    @After
    fun noServerFiles() {
        File(server, "rest/n/snapcut/app/mask").deleteRecursively()
    }

    private fun View.allViews(): List<View> =
        if (this is ViewGroup) listOf(this) + (0 until childCount).flatMap { getChildAt(it).allViews() } else listOf(this)

    /** Opens a one-clip draft, the clip menu's mask entry and picks the circle (the list's fourth mask). */
    private fun pickCircleMask(): EditorActivity {
        File(server, "rest/n/snapcut/app/mask").mkdirs()
        File(server, "rest/n/snapcut/app/mask/getMask.json").writeText("""{"result":1,"data":[]}""")
        // Clips the app makes start with its default key frame (ProjectUtil, EditorVideoTrackPresenter).
        val editor = openFromHome(oneClipDraft(folder).apply { getTrackAssets()[0].keyFrames = arrayOf(FadeCalculator.defaultKeyFrame()) })
        tapClipMenu(editor, R.string.all_mask)
        val panel = editor.findViewById<View>(R.id.mask_common_panel)
        waitFor { panel.allViews().any { it is RecyclerView && it.adapter?.itemCount == 5 } }
        val list = panel.allViews().filterIsInstance<RecyclerView>().first { it.adapter?.itemCount == 5 }
        list.scrollToPosition(3)
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.img_sticker).tap()
        return editor
    }

    // The clip menu's mask entry lists the masks; picking the circle puts a circle mask on the clip and its outline on the preview.
    @Test
    fun pickedMaskShapesTheClip() {
        val editor = pickCircleMask()
        shadowOf(Looper.getMainLooper()).idle()
        val mask = editor.videoEditor.project.getTrackAssets()[0].keyFrames[0].maskOption!!
        assertEquals(MaskType.CIRCLE, mask.type)
        assertEquals("3", mask.id)
        assertEquals(1, editor.findViewById<ViewGroup>(R.id.mask_operationView_container).childCount)
        assertTrue(mask.transform!!.scale > 0.0)
    }

    // With the circle mask picked, dragging the mask's feather bar softens its edge.
    @Test
    fun featherBarSoftensTheMask() {
        val editor = pickCircleMask()
        showFrames(editor.findViewById(R.id.mask_seekbar)) // the feather bar the pick shows is laid out
        dragTo(editor.findViewById(R.id.mask_seekbar), 60)
        assertEquals(0.3f, editor.videoEditor.project.getTrackAssets()[0].keyFrames[0].maskOption!!.feather, 0.01f)
    }

    // A new project's clips start with the key frame a mask is written into, placed and with its own scale.
    @Test
    fun newProjectClipsCarryTheMaskKeyFrame() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions)
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ShadowStatFs.registerStats(home.filesDir, 100_000, 100_000, 100_000)
        StartCreateActivity.launcher.launch(home, 0, "home_add", 0)
        val picker = Robolectric.buildActivity(StartCreateActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val album = picker.albumDelegate!!.getAlbumFragment()!!
        album.toggleSelect(QMedia(File(folder.root, "photo.jpg").apply { writeBytes(ByteArray(16)) }.path, 1))
        Thread.sleep(1_600) // the launcher drops an editor launch within 1.5 s of another one
        album.nextStep()
        val project = VideoProject.fromProtoBuffer(VideoProjectPB.parseFrom(nextStarted(picker)!!.getByteArrayExtra("video_project")!!))
        val mask = project.getTrackAssets().single().keyFrames.first().maskOption!!
        assertEquals(MaskType.NONE, mask.type)
        assertEquals(1.0, mask.scaleX, 0.0)
        assertTrue(mask.transform != null)
    }
}
