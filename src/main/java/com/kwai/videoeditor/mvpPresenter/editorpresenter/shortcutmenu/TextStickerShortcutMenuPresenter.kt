/*
 * Maintains the text-sticker shortcut menu as the timeline selection changes. A TargetTypeObserver
 * limited to STICKER_TEXT receives each selection change. On selection it records the track id,
 * seeks the player through TextStickerMenuFactory, refills the shared item list and shows the menu
 * again. On deselection it clears the id and dismisses the menu.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.shortcutmenu

import android.view.View

import butterknife.BindView

import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.SelectTrackData
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.ShortcutMenuViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.TargetTypeObserver
import com.kwai.videoeditor.mvpModel.entity.editor.TextStickerViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer

import unnamed.AudioUtils
import unnamed.BasePresenter
import unnamed.ShortcutMenuItem
import unnamed.TextStickerMenuFactory
import unnamed.TimelineMetrics

class TextStickerShortcutMenuPresenter : BasePresenter() {
    lateinit var shortcutMenuViewModel: ShortcutMenuViewModel
    lateinit var videoEditor: VideoEditor
    @BindView(2131300176)
    public lateinit var timeLineScrollView: View
    lateinit var videoPlayer: VideoPlayer
    lateinit var editorActivityViewModel: EditorActivityViewModel
    lateinit var textStickerViewModel: TextStickerViewModel
    /**
     * One list instance is filled by buildMenu and handed to showShortCutMenu, so its contents
     * change on every selection.
     */
    private var menuItems: ArrayList<ShortcutMenuItem> = ArrayList<ShortcutMenuItem>()
    /**
     * Holds the selected track's id while a text sticker is selected, and null otherwise.
     */
    private var selectedTrackId: kotlin.Long? = null

    override fun onBind() {
        super.onBind()
        editorActivityViewModel.getSelectTrackData().observe(activity, object : TargetTypeObserver(TrackType.STICKER_TEXT) {
            override fun onDataChange(selectTrackData: SelectTrackData) {
                if (selectTrackData.isSelect()) {
                    selectedTrackId = selectTrackData.getId()
                    TextStickerMenuFactory.seekPastSubtitle(selectTrackData.getId(), videoEditor, videoPlayer)
                    val shortcutSecondAxisHeight = TimelineMetrics.shortcutSecondAxisHeight
                    // Searches the text tracks for one whose sticker type is the subtitle type; a
                    // null track list yields null.
                    val subtitleTrack = videoEditor.getVideoProject().getTextTracks()?.firstOrNull { textTrackItem ->
                        textTrackItem.getStickerType() == "sticker_type_subtitle"
                    }
                    val menuHeight = if (subtitleTrack != null) TimelineMetrics.shortcutSecondAxisHeight else shortcutSecondAxisHeight
                    // True only when the selected id resolves to a track in the current project.
                    val hasTrack = AudioUtils.findTrackById(selectTrackData.getId(), videoEditor.getVideoProject()) != null
                    TextStickerMenuFactory.buildMenu(hasTrack, selectedTrackId, menuItems, activity, videoEditor, textStickerViewModel, editorActivityViewModel, TrackType.STICKER_TEXT, callerContext)
                    // The old menu is dismissed first so that the rebuilt item list replaces it.
                    shortcutMenuViewModel.dismissShortCutMenu()
                    shortcutMenuViewModel.showShortCutMenu(menuItems, menuHeight)
                    // Returning here keeps the deselection steps below from undoing the menu just
                    // shown.
                    return
                }
                selectedTrackId = null
                shortcutMenuViewModel.dismissShortCutMenu()
            }
        })
    }
}
