/*
 * Shows a shortcut menu while the trailer track is selected and dismisses it when the selection
 * clears. The three menu items (edit, style, delete) are built on the first selection and the same
 * list is reused afterwards. Edit opens the trailer settings screen, style opens the trailer list
 * dialog, and delete goes through a child EditorVideoTrackPresenter. That child is created and
 * registered in onCreate and released in onDestroy, so deletion depends on onCreate having run.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.shortcutmenu

import android.view.View
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.TrailerSetActivity
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.SelectTrackData
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.ShortcutMenuViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.TargetTypeObserver
import com.kwai.videoeditor.utils.TrailerUtils
import com.kwai.videoeditor.widget.dialog.EditorDialogType
import unnamed.Analytics
import unnamed.BasePresenter
import unnamed.EditorDialog
import unnamed.EditorVideoTrackPresenter
import unnamed.ShortcutMenuItem

class VideoTrailerShortCutPresenter : BasePresenter() {
    lateinit var editorActivityViewModel: EditorActivityViewModel
    lateinit var shortCutMenuViewModel: ShortcutMenuViewModel
    lateinit var videoEditor: VideoEditor
    private var shortcutMenuItems: MutableList<ShortcutMenuItem>? = null
    private var trailerMenu: EditorVideoTrackPresenter? = null
    override fun onBind() {
        super.onBind()
        // The observer is built with TrackType.VIDEO_TRAILER, and onDataChange handles both
        // selection and deselection.
        editorActivityViewModel.getSelectTrackData().observe(activity, object : TargetTypeObserver(TrackType.VIDEO_TRAILER) {
            override fun onDataChange(selectTrackData: SelectTrackData) {
                if (selectTrackData.isSelect) {
                    Analytics.report("edit_trailer_click")
                    // The list is created only once; later selections show the same item objects
                    // again.
                    if (shortcutMenuItems == null) {
                        createMenuItems()
                    }
                    shortCutMenuViewModel.showShortCutMenu(shortcutMenuItems)
                } else {
                    shortCutMenuViewModel.dismissShortCutMenu()
                }
            }
        })
    }

    override fun onCreate() {
        super.onCreate()
        trailerMenu = EditorVideoTrackPresenter(activity)
        trailerMenu?.let{
            addPresenter(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        trailerMenu?.release()
    }

    fun openTrailerSetting() {
        val trailer = videoEditor.project.trailer
        // If the project has no trailer, the edit action does nothing.
        if (trailer == null) {
            return
        }
        // The trailer's id and the literal "1" are passed to the settings screen unchanged.
        TrailerSetActivity.start(activity, trailer.id, "1")
    }

    private val styleClickListener = View.OnClickListener {
        EditorDialog.create(context!!, fragmentManager, editorActivityViewModel, EditorDialogType.TRAILER_LIST).show(activity)
        Analytics.report("edit_trailer_list_show")
    }


    /**
     * This is only reached from the observer callback, after construction. That is why the
     * listener properties declared below it are already set here, even though createMenuItems
     * appears above them.
     */
    private fun createMenuItems() {
        shortcutMenuItems = ArrayList()
        shortcutMenuItems!!.add(ShortcutMenuItem(R.drawable.edit_btn_editor, activity.getString(R.string.all_edit), editClickListener, false))
        shortcutMenuItems!!.add(ShortcutMenuItem(R.drawable.edit_btn_style, activity.getString(R.string.all_style), styleClickListener, false))
        shortcutMenuItems!!.add(ShortcutMenuItem(R.drawable.editor_menu_delete, activity.getString(R.string.editor_delete), deleteClickListener, false))
    }


    private val editClickListener = View.OnClickListener {
        openTrailerSetting()
    }

    private val deleteClickListener = View.OnClickListener {
        // If onCreate never created the child presenter, no track is deleted, but the menu is
        // still dismissed and both reports are still sent.
        trailerMenu?.deleteTrack()
        shortCutMenuViewModel.dismissShortCutMenu()
        // The reporter receives "-1" as given.
        TrailerUtils.reporter.reportDelete("-1")
        Analytics.report("edit_trailer_delete")
    }
}
