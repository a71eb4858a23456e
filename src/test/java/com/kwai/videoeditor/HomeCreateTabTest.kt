/*
 * Drives the home screen's create tab under Robolectric through saved drafts. It checks that the
 * new-project entry opens the picker and that manage mode selects and deletes every listed draft.
 * It checks that the list's data manager reports export state only for the draft the export
 * service is exporting. It also checks renaming a draft and the look of the draft sheet. Each test
 * saves drafts through DraftDataManager before startHome, because the tab loads its list when it
 * opens. List loading, dialogs and the export are asynchronous, so the tests use waitFor instead
 * of reading the views at once.
 */
package com.kwai.videoeditor

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.IBinder
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.kwai.videoeditor.activity.MainActivity
import com.kwai.videoeditor.activity.StartCreateActivity
import com.kwai.videoeditor.models.editors.DraftDataManager
import com.kwai.videoeditor.mvpPresenter.mainPresenter.MainCreateBasePresenter
import com.kwai.videoeditor.service.ExportService
import com.kwai.videoeditor.ui.fragment.MainCreateFragment
import com.zone.max.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import unnamed.Clip
import unnamed.ExportProject
import unnamed.IExportService
import unnamed.TimeRange
import unnamed.VideoProject
import com.kwai.videoeditor.proto.kn.VideoProjectState
import java.io.File

/** The home's create tab: its entries, the draft list and the manage mode that deletes drafts. */
@RunWith(RobolectricTestRunner::class)
class HomeCreateTabTest {
    /**
     * Idles the main looper first so pending fragment transactions are committed. Without this,
     * the tagged fragments may not be attached yet and the !! would throw. The create tab is a
     * child fragment of the fragment tagged new_main_fragment.
     */
    private fun createTab(home: MainActivity): MainCreateFragment {
        shadowOf(Looper.getMainLooper()).idle()
        val main = home.supportFragmentManager.findFragmentByTag("new_main_fragment")!!
        return main.childFragmentManager.findFragmentByTag("create_fragment") as MainCreateFragment
    }

    /** The video drafts' page of the tab's draft list. */
    private fun draftList(tab: View) = tab.findViewById<ViewPager>(R.id.tab_item_viewpager_layout).getChildAt(0) as RecyclerView

    // "new project" on the create tab opens the media picker for a new project.
    @Test
    fun newProjectOpensThePicker() {
        val home = startHome()
        createTab(home).view!!.findViewById<View>(R.id.main_create_start).tap()
        val picker = nextStarted(home)!!
        assertEquals(StartCreateActivity::class.java.name, picker.component!!.className)
        // The picker is told where it was opened from through the source extra.
        assertEquals("home_add", picker.getStringExtra("source"))
    }

    // Saved drafts are listed; manage mode selects them all and deletes them once confirmed.
    @Test
    fun draftsAreListedThenDeletedInManageMode() {
        val drafts = listOf(VideoProject(), VideoProject()).onEach { DraftDataManager.save(it, VideoProjectState.DRAFT) }
        val home = startHome()
        val tab = createTab(home).view!!
        val list = draftList(tab)
        // The adapter fills asynchronously, so the test polls until both saved drafts are listed.
        waitFor { list.adapter!!.itemCount == 2 }

        tab.findViewById<View>(R.id.tab_item_manager).tap()
        val content = home.findViewById<ViewGroup>(android.R.id.content)
        content.findViewById<View>(R.id.main_tab_select_all_tv).tap()
        val delete = content.findViewById<TextView>(R.id.main_tab_delete_btn)
        // With both drafts selected, the delete button shows the editor_delete string followed by
        // the count in brackets, here "(2)".
        assertEquals(home.getString(R.string.editor_delete) + "(2)", delete.text.toString())
        delete.tap()
        // The confirm dialog is a platform fragment, so it is found through fragmentManager rather
        // than supportFragmentManager.
        val confirm = home.fragmentManager.findFragmentByTag("ProjectDeleteConfirmDialog").view as ViewGroup
        findText(confirm, home.getString(R.string.confirm_dialog_delete))!!.tap()
        // Deletion is checked in storage first, where getProject returns null for each draft, and
        // then in the emptied list.
        waitFor { drafts.all { DraftDataManager.getProject(it.id) == null } }
        waitFor { list.adapter!!.itemCount == 0 }
    }

    // With a draft and an exported video listed (the latter labelled so), an export of the draft runs in the
    // export service the list has bound: the list keeps that draft's export state (its row's progress), and none for the other.
    @Test
    fun draftListKeepsTheExportStateOfTheDraftBeingExported() {
        val app = RuntimeEnvironment.getApplication()
        // Registers block counts for the files folder with ShadowStatFs, so a StatFs on it reports
        // 100_000 blocks total, free and available.
        ShadowStatFs.registerStats(app.filesDir, 100_000, 100_000, 100_000)
        val media = File(app.filesDir, "clip.jpg").apply { writeBytes(ByteArray(16)) }
        val drafts = listOf(VideoProject(), VideoProject()).onEach {
            // Each draft gets one clip covering 0 to 2 seconds of a 16-byte file.
            it.addTrackAsset(Clip.create().apply { setPath(media.path); setClipRange(TimeRange(0.0, 2.0)) })
        }
        DraftDataManager.save(drafts[0], VideoProjectState.STATE_DRAFT)
        // The second draft is saved as exported, so its row is the one that shows the exported
        // label.
        DraftDataManager.save(drafts[1], VideoProjectState.EXPORTED)
        val home = startHome()
        val create = createTab(home)
        waitFor { draftList(create.view!!).adapter!!.itemCount == 2 }
        // each row holds the label (gone on a draft's); rows saved in the same millisecond come in either order
        waitFor { draftList(create.view!!).let { rows -> (0 until rows.childCount).count { findText(rows.getChildAt(it), app.getString(R.string.main_create_exported))?.isShown == true } == 1 } }

        // Set from the binder callback on the main looper; waitFor polls until it is filled.
        var service: IExportService? = null
        app.bindService(Intent(app, ExportService::class.java), object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) { service = IExportService.Stub.asInterface(binder) }
            override fun onServiceDisconnected(name: ComponentName) {}
        }, Context.BIND_AUTO_CREATE)
        waitFor { service != null }
        // Only the first draft is exported; the request is passed to the service as serialized
        // bytes.
        service!!.startExport(ExportProject().apply { videoProject = drafts[0] }.toByteArray())
        waitFor { service!!.getExportState(drafts[0].id) != null }

        // The fragment's presenter is a lazily delegated property, so reflection opens its private
        // delegate field, a Lazy whose value is the presenter.
        val presenter = MainCreateFragment::class.java.getDeclaredField("presenter\$delegate").apply { isAccessible = true }
        val list = ((presenter.get(create) as Lazy<*>).value as MainCreateBasePresenter).mainCreateProjectDataManager
        // Freshly loaded copies of both drafts are passed in. Only drafts[0] has a running export,
        // so the expected ids are just [drafts[0].id].
        val states = list.getExportStates(drafts.map { DraftDataManager.getProject(it.id)!! })
        assertEquals(listOf(drafts[0].id), states.map { it.projId })
    }

    // A draft's "more" opens its sheet, whose rename renames it.
    @Test
    fun draftIsRenamedFromItsSheet() {
        val draft = VideoProject().also { DraftDataManager.save(it, VideoProjectState.DRAFT) }
        val home = startHome()
        val create = createTab(home)
        val list = draftList(create.view!!)
        // A child count of one means the single draft's row has been laid out and can be tapped.
        waitFor { list.childCount == 1 }
        list.getChildAt(0).findViewById<View>(R.id.main_video_more_item).tap()
        val sheet = create.childFragmentManager.findFragmentByTag("MainEditDialogFragment")!!
        sheet.requireView().findViewById<View>(R.id.dialog_main_rename_view).tap()
        // The rename dialog is added asynchronously after the sheet's rename row is tapped, so its
        // tag is polled first.
        waitFor { create.childFragmentManager.findFragmentByTag("RenameDialogFragment") != null }
        val rename = create.childFragmentManager.findFragmentByTag("RenameDialogFragment")!!.requireView()
        rename.findViewById<EditText>(R.id.input_edit_text).setText("Holiday")
        rename.findViewById<View>(R.id.tv_btn_right).tap()
        // The new name is read back from storage, not from the list row.
        waitFor { DraftDataManager.getProject(draft.id)?.name == "Holiday" }
    }

    // The draft sheet's rows lie on a plain, opaque light background over the dimmed home, so its dark words read.
    @Test
    fun draftSheetRowsAreOnAPlainBackground() {
        VideoProject().also { DraftDataManager.save(it, VideoProjectState.DRAFT) }
        val home = startHome()
        val create = createTab(home)
        val list = draftList(create.view!!)
        waitFor { list.childCount == 1 }
        list.getChildAt(0).findViewById<View>(R.id.main_video_more_item).tap()
        val sheet = create.childFragmentManager.findFragmentByTag("MainEditDialogFragment")!!.requireView()
        val rows = sheet.findViewById<View>(R.id.share_sheet_layout)
        // The cast assumes the rows' background is a plain colour; any other drawable throws
        // ClassCastException.
        val background = (rows.background as ColorDrawable).color
        assertEquals(255, Color.alpha(background))
        val rename = sheet.findViewById<TextView>(R.id.dialog_main_rename_view)
        assertTrue(rename.isShown)
        // Requires the background to be clearly lighter than the text. For example, a background
        // luminance of 1.0 and a text luminance of 0.2 give 0.8 and pass, while text at 0.6 fails.
        assertTrue(Color.luminance(background) - Color.luminance(rename.currentTextColor) > 0.5f)
    }
}
