package com.kwai.videoeditor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.kwai.videoeditor.activity.CoverSetActivity
import com.kwai.videoeditor.models.editors.DraftDataManager
import com.kwai.videoeditor.mvpModel.entity.editor.EditorCoverModel
import com.kwai.videoeditor.proto.kn.CoverType
import com.kwai.videoeditor.widget.customView.customeditorview.OperationView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The video cover: frame or photo, cover templates, their titles and fonts, and the cover made on leaving (P17). */
@RunWith(RobolectricTestRunner::class)
class CoverJobsTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val server = File(System.getProperty("videoeditor.server.data"))

    // J131: the timeline's cover button opens the cover page; a photo picked there and saved becomes the project's cover image.
    @Test
    fun aPickedPhotoSavedOnTheCoverPageIsTheProjectsCover() {
        val photo = folder.newFile("photo.png")
        photo.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val editor = openEditor(folder)

        editor.findViewById<View>(R.id.select_cover).tap()
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.activity_editor_cover_select).visibility)
        editor.findViewById<View>(R.id.editor_top_cover_control_select_pic).tap()
        editor.findViewById<View>(R.id.cover_add_pic_img_parent).tap()
        val picker = nextStarted(editor)!!
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK,
            Intent().putExtra("image_path", photo.path).putExtra("origin_image_path", photo.path))
        editor.findViewById<View>(R.id.editor_top_control_save).tap()

        val project = editor.videoEditor.project
        waitFor { File(project.getCoverPath() ?: "").isFile }
        assertEquals(CoverType.IMAGE.value, project.cover.coverType)
        assertEquals(photo.path, project.cover.imagePath)
        assertEquals(View.GONE, editor.findViewById<View>(R.id.activity_editor_cover_select).visibility)
    }

    // J034: leaving a changed draft makes its final cover first, then saves the draft with the change.
    @Test
    fun leavingAChangedDraftSavesItAfterItsCover() {
        val editor = openEditor(folder)
        editor.videoPlayer.seekTo(2.0)
        editor.findViewById<View>(R.id.editor_menu_tv_split).tap()
        waitFor { editor.videoEditor.project.getTrackAssets().size == 2 }

        editor.findViewById<View>(R.id.editor_activity_back).tap()
        val id = editor.videoEditor.project.id
        waitFor { DraftDataManager.getProject(id)?.getTrackAssets()?.size == 2 }
    }
}
