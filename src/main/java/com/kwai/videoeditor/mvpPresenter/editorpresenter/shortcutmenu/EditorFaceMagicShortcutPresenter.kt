/*
 * Shows a one-entry delete shortcut menu while a face-magic track is selected and deletes that
 * track when the entry is tapped. onBind builds the item first, then observes selectTrackData
 * filtered to FACE_MAGIC. A selection stores the track id and shows the menu, and a deselection
 * only dismisses it. The click listener reads selectedTrackId, which the observer writes, and
 * hands it to deleteFaceMagic. deleteFaceMagic pauses playback, removes the effect, records an
 * undo step and reports the event.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.shortcutmenu

import android.view.View
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.SelectTrackData
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.ShortcutMenuViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.TargetTypeObserver
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import unnamed.Analytics
import unnamed.BasePresenter
import unnamed.ShortcutMenuItem
import unnamed.ToastUtils
import unnamed.TimelineMetrics

/**
 * @description 人脸特效快捷面板视图
 */
class EditorFaceMagicShortcutPresenter : BasePresenter() {

    /**
     * It is read in onBind and in deleteFaceMagic, so it must be assigned before onBind runs, or
     * the first access throws UninitializedPropertyAccessException.
     */
    private lateinit var editorActivityViewModel: EditorActivityViewModel
    lateinit var shortcutMenuViewModel: ShortcutMenuViewModel
    lateinit var videoEditor: VideoEditor
    lateinit var videoPlayer: VideoPlayer

    private lateinit var menuItems: List<ShortcutMenuItem>
    /**
     * Holds the id of the selected face-magic track, set on selection and cleared after a delete;
     * while it is null, the delete tap only closes the menu.
     */
    private var selectedTrackId: Long? = null

    override fun onBind() {
        super.onBind()

        // Must run before the observer is registered, because showShortCutMenu reads the lateinit
        // menuItems.
        buildMenuItems()

        editorActivityViewModel.selectTrackData.observe(getActivity(), object : TargetTypeObserver(TrackType.FACE_MAGIC) {
            override fun onDataChange(data: SelectTrackData) {
                if (data.isSelect) {
                    // A selected track must carry an id: a null id throws here, and a non-numeric
                    // one throws from toLong.
                    selectedTrackId = data.id!!.toLong()
                    shortcutMenuViewModel.showShortCutMenu(menuItems, TimelineMetrics.shortcutFirstAxisHeight)
                } else {
                    shortcutMenuViewModel.dismissShortCutMenu()
                }
            }
        })
    }

    private fun buildMenuItems() {
        val deleteShortcutItem = ShortcutMenuItem(R.drawable.edit_btn_delete, getString(R.string.editor_delete), View.OnClickListener {
            ToastUtils.showToast(getActivity(), getString(R.string.editor_delete))
            selectedTrackId?.let {
                deleteFaceMagic(it)
            }
            // Runs even when no id is stored, so the menu closes in both cases.
            shortcutMenuViewModel.dismissShortCutMenu()
        })
        menuItems = listOf(deleteShortcutItem)
    }

    private fun deleteFaceMagic(trackId: Long) {
        videoPlayer.pause()
        videoEditor.removeFaceMagic(trackId, true)
        // The undo label is the back_step_tips format filled with the delete string, and it is
        // pushed only after the removal.
        val stepStr = getContext()!!.getString(R.string.back_step_tips, getContext()!!.getString(R.string.editor_delete))
        editorActivityViewModel.pushStep(stepStr)
        // Clearing the id stops a later tap from removing the same track id again.
        selectedTrackId = null
        Analytics.reportEvent("edit_magic_delete")
    }

}
