/*
 * Shows a text-sticker shortcut menu for a selected movie-subtitle track. Each STICKER_SUBTITLE
 * selection stores the id and calls TextStickerMenuFactory.seekPastSubtitle with the editor and
 * player. It then checks whether AudioUtils finds an audio for that id in the project and lets the
 * factory fill menuItems. The menu is dismissed and shown again at second-axis height. A
 * deselection clears the id and closes the menu.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.shortcutmenu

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

/**
 * @description build menu for movie subtitle
 */
class MovieSubtitleShortcutMenuPresenter : BasePresenter() {

    lateinit var videoEditor: VideoEditor

    lateinit var videoPlayer: VideoPlayer

    lateinit var editorActivityViewModel: EditorActivityViewModel

    lateinit var shortcutMenuViewModel: ShortcutMenuViewModel

    lateinit var textStickerViewModel: TextStickerViewModel

    // filled in place by the menu factory on every selection
    private val menuItems = ArrayList<ShortcutMenuItem>()

    /**
     * It is passed to buildMenu, so it must be set before that call, as onDataChange does.
     */
    private var selectedId: Long? = null

    override fun onBind() {
        super.onBind()

        editorActivityViewModel.selectTrackData.observe(getActivity(), object : TargetTypeObserver(TrackType.STICKER_SUBTITLE) {
            override fun onDataChange(data: SelectTrackData) {
                if (data.isSelect) {
                    // data.id must be non-null and numeric here; the unconverted data.id is what
                    // goes to the factory and to AudioUtils.
                    selectedId = data.id!!.toLong()
                    TextStickerMenuFactory.seekPastSubtitle(data.id!!, videoEditor, videoPlayer)

                    // True when AudioUtils finds an audio for this subtitle id in the current
                    // project; the factory receives it as its first argument.
                    val isAudioMapped = AudioUtils.findAudio(data.id!!, videoEditor.getProject()) != null
                    TextStickerMenuFactory.buildMenu(isAudioMapped, selectedId, menuItems, getActivity(), videoEditor, textStickerViewModel, editorActivityViewModel, TrackType.STICKER_SUBTITLE, getCallerContext())
                    // Any menu already on screen is dismissed before showing again, because
                    // menuItems is the same list object, refilled in place on each selection.
                    shortcutMenuViewModel.dismissShortCutMenu()
                    shortcutMenuViewModel.showShortCutMenu(menuItems, TimelineMetrics.shortcutSecondAxisHeight)
                } else {
                    selectedId = null
                    shortcutMenuViewModel.dismissShortCutMenu()
                }
            }
        })

    }
}
