/*
 * Offers replace, copy and delete shortcuts for a selected video-effect track. onBind calls
 * buildMenuItems, which creates the three items, stores them in order and only then registers an
 * observer for VIDEO_EFFECT selections. A selection stores the id and shows the menu at first-axis
 * height, and a deselection dismisses it and clears the id. Replace opens an EditorDialog of type
 * VIDEO_EFFECT. Copy and delete do not touch videoEditor; each passes a VideoEffectOperateInfo to
 * editorActivityViewModel instead.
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
import com.kwai.videoeditor.mvpModel.entity.editor.VideoEffectOperateInfo
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.widget.dialog.EditorDialogType
import unnamed.BasePresenter
import unnamed.EditorDialog
import unnamed.ExtraInfo
import unnamed.ShortcutMenuItem
import unnamed.TimelineMetrics
import unnamed.VideoEditReportHelper

/**
 * @description builds menu for video effect
 */
class EditorVideoEffectShortcutPresenter : BasePresenter() {

    lateinit var videoEditor: VideoEditor

    lateinit var videoPlayer: VideoPlayer

    lateinit var editorActivityViewModel: EditorActivityViewModel

    lateinit var shortcutMenuViewModel: ShortcutMenuViewModel

    private lateinit var menuItems: List<ShortcutMenuItem>

    /**
     * Holds the selected effect id and is read by all three listeners; while it is null, replace
     * and copy do nothing, and delete only closes the menu.
     */
    private var selectedId: Long? = null

    override fun onBind() {
        super.onBind()

        buildMenuItems()
    }

    private fun buildMenuItems() {
        val replaceItem = ShortcutMenuItem(
            R.drawable.edit_btn_replace
            , getString(R.string.editor_replace)
            , View.OnClickListener {
                // The dialog opens only when an effect is selected.
                selectedId?.let {

                    VideoEditReportHelper.reportReplaceClick();//快捷入口替换

                    // The dialog receives its parameters through ExtraInfo: effect_id carries the
                    // selected id, and action is set to 1.
                    val paramMap = ExtraInfo().apply {
                        put("effect_id", selectedId)
                        put("action", 1)
                    }
                    EditorDialog.newInstance(
                        getContext()!!,
                        getCallerContext(),
                        editorActivityViewModel,
                        EditorDialogType.VIDEO_EFFECT,
                        paramMap
                    ).show(getActivity())

                }
            }
        )

        val duplicateItem = ShortcutMenuItem(
            R.drawable.edit_btn_duplicate,
            getString(R.string.editor_copy),
            View.OnClickListener {
                selectedId?.let {
                    VideoEditReportHelper.reportCopyClick(); //快捷入口复制
                    // Copy sends operateType 5 with the selected id and leaves both the menu and
                    // the selection as they are.
                    editorActivityViewModel.setVideoEffectOperation(VideoEffectOperateInfo(operateType = 5, trackId = it))
                }
            }
        )

        val deleteItem = ShortcutMenuItem(
            R.drawable.edit_btn_delete,
            getString(R.string.editor_delete),
            View.OnClickListener {
                selectedId?.let {
                    // Delete sends operateType 4, then clears the id and closes the menu, whether
                    // or not an id was set.
                    editorActivityViewModel.setVideoEffectOperation(VideoEffectOperateInfo(operateType = 4, trackId = it))
                }
                selectedId = null
                shortcutMenuViewModel.dismissShortCutMenu()
            }
        )

        // The order of this list is the order passed to showShortCutMenu: replace, copy, delete.
        menuItems = listOf(
            replaceItem,
            duplicateItem,
            deleteItem
        )

        // The observer is registered after menuItems is assigned, so no selection event can reach
        // the lateinit list before it is set.
        editorActivityViewModel.selectTrackData.observe(getActivity(), object : TargetTypeObserver(TrackType.VIDEO_EFFECT) {

            override fun onDataChange(data: SelectTrackData) {
                if (data.isSelect) {
                    // A null id is tolerated here and leaves selectedId null, so the menu still
                    // shows, but replace and copy do nothing.
                    selectedId = data.id?.toLong()
                    shortcutMenuViewModel.showShortCutMenu(menuItems, TimelineMetrics.shortcutFirstAxisHeight)
                } else {
                    shortcutMenuViewModel.dismissShortCutMenu()
                    selectedId = null
                }
            }

        })
    }
}
