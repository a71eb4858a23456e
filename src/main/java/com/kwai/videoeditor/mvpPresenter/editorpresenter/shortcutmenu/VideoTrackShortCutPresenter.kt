/*
 * Drives the quick-action menu shown while a clip on the video track is selected in the editor.
 * onBind observes the activity's track selection, filtered to video-track selections. A selection
 * builds the item list on first use, refreshes the matting item's checked state and shows the
 * menu; a deselection resets the scroll position and hides it. Each item carries one of the click
 * listeners below, which pause playback and open an editor dialog through the shared dialog
 * factory, launch StartCreateActivity, or delegate to the EditorVideoTrackPresenter created in
 * onCreate and released in onDestroy. The list and the matting item are built once and then reused
 * for every later selection.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.shortcutmenu

import android.util.Pair
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import com.kwai.video.utils.NewTipsBean
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.StartCreateActivity
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.SelectTrackData
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.ShortcutMenuViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.TargetTypeObserver
import com.kwai.videoeditor.mvpModel.manager.CropReporter
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView
import com.kwai.videoeditor.widget.dialog.EditorDialogType

import java.util.HashMap

import unnamed.AbTestConfig
import unnamed.Analytics
import unnamed.AppInfoManager
import unnamed.BasePresenter
import unnamed.Clip
import unnamed.ClipUtils
import unnamed.ConfigManager
import unnamed.EditorDialog
import unnamed.EditorVideoTrackPresenter
import unnamed.ExtraInfo
import unnamed.ReportParams
import unnamed.ShortcutMenuItem
import unnamed.ToastUtils

class VideoTrackShortCutPresenter : BasePresenter() {
    //view
    @BindView(R.id.menu_view)
    lateinit var menuView: RecyclerView
    //time line
    @BindView(R.id.axis_time_view)
    lateinit var timeLineAxisView: NewTimeAxisView
    //model
    lateinit var videoPlayer: VideoPlayer
    lateinit var videoEditor: VideoEditor
    lateinit var editorActivityViewModel: EditorActivityViewModel
    lateinit var shortCutMenuViewModel: ShortcutMenuViewModel
    /**
     * Created in onCreate and passed to add; while it is null, the split, copy, rotate, reverse
     * and delete listeners do nothing.
     */
    private var trackHelper: EditorVideoTrackPresenter? = null
    /**
     * Set only inside buildMenu, and only when both the config flag and the A/B check allow smart
     * matting. Otherwise it stays null, so getReportParams reports enable as 0 and onBind skips
     * the checked-state refresh.
     */
    private var mattingMenuItem: ShortcutMenuItem? = null

    /**
     * Builds the analytics parameters for the matting events: type is always main, and enable is 1
     * only when the matting item exists and reports itself enabled. A missing item yields 0.
     */
    fun getReportParams(): HashMap<String, String> {
        val enable = if (mattingMenuItem?.isEnable() == true) "1" else "0"
        return ReportParams.build(Pair("type", "main"), Pair("enable", enable))
    }

    companion object {

    }

    override fun onCreate() {
        super.onCreate()
        trackHelper = EditorVideoTrackPresenter(getActivity())
        trackHelper?.let {
            add(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // If onCreate never created the helper, trackHelper is null and nothing is released.
        trackHelper?.release()
    }

    override fun onBind() {
        super.onBind()
        // The observer is constructed with VIDEOTRACK, so onDataChange here handles selections of
        // that track type.
        editorActivityViewModel.selectTrackData.observe(getActivity(), object : TargetTypeObserver(TrackType.VIDEOTRACK) {
            override fun onDataChange(selectTrackData: SelectTrackData) {
                if (selectTrackData.isSelect) {
                    // The menu is built lazily on the first selection, so the switches read in
                    // buildMenu are evaluated once; later selections reuse the same list and
                    // listeners.
                    if (menuItems == null) {
                        buildMenu()
                    }
                    // The checked refresh and the saved scroll position happen only when the
                    // matting item was built. Without it, the menu is shown with whatever scroll
                    // position the view model already holds.
                    mattingMenuItem?.let { item ->
                        val track = videoEditor.project.getClipById(selectTrackData.id)
                        // Checked only when the selected id resolves to a clip whose player track
                        // type is MATTING; an id with no clip leaves it unchecked.
                        item.setChecked(track != null && ClipUtils.getTrackType(track) == Clip.PlayerTrackType.MATTING)
                        shortCutMenuViewModel.setDataChange(true)
                        //记录当前停留位置，避免属性发生变化的时候，位置发生变化
                        var layoutManager = menuView.layoutManager as LinearLayoutManager
                        var firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                        shortCutMenuViewModel.setScrollPos(firstVisibleItem)
                    }
                    // Called on every selection, including repeated ones, with the same list
                    // instance.
                    shortCutMenuViewModel.showShortCutMenu(menuItems)

                } else {
                    // The change flag and scroll position are reset before dismissing, so the next
                    // selection starts from the first item unless a new position is recorded.
                    shortCutMenuViewModel.setDataChange(false)
                    shortCutMenuViewModel.setScrollPos(0)
                    shortCutMenuViewModel.dismissShortCutMenu()
                }
            }
        })
    }

    /**
     * Null until the first video-track selection triggers buildMenu; the null check in onBind
     * keeps it from being rebuilt.
     */
    private var menuItems: MutableList<ShortcutMenuItem>? = null


    /**
     * Pauses playback before opening the mask dialog and tags the dialog as opened from the menu.
     */
    private val maskClickListener = View.OnClickListener {
        videoPlayer.pause()
        val extraInfo = ExtraInfo().apply {
            put("from", "menu")
        }
        EditorDialog.dialogFactory
                .createDialog(context!!, editorBridge, editorActivityViewModel, EditorDialogType.MASK, extraInfo)
                .show(getActivity())
    }

    /**
     * Launches StartCreateActivity and records the click; playback is not paused here.
     */
    private val addClickListener = View.OnClickListener {
        StartCreateActivity.launcher.launchWithParams(getActivity(), true, 0, 100, "edit")
        Analytics.track("edit_video_add_click", ReportParams.build(Pair("from", "2")))

    }
    /**
     * The track-edit actions all pass the same argument "2" to the helper and do nothing if the
     * helper has not been created.
     */
    private val splitClickListener = View.OnClickListener {
        trackHelper?.splitTrack("2")
    }

    /**
     * The menu is dismissed and playback paused before the speed dialog opens. The current track
     * selection is cleared only after the dialog has been created and shown.
     */
    private val speedClickListener = View.OnClickListener {
        shortCutMenuViewModel.dismissShortCutMenu()
        videoPlayer.pause()
        EditorDialog.dialogFactory
                .createDialog(context!!, editorBridge, editorActivityViewModel, EditorDialogType.SPEED)
                .show(getActivity())
        editorActivityViewModel.unSelectCurrentTrackData()
    }

    /**
     * A disabled matting item still receives clicks: it shows a toast and returns before pausing
     * or opening anything, so no click event is logged in that case.
     */
    private val mattingClickListener = View.OnClickListener {
        if (mattingMenuItem?.isEnable() == false) {
            ToastUtils.show(getActivity(), getActivity().getString(R.string.only_support_picture))
            return@OnClickListener
        }
        videoPlayer.pause()
        val extraInfo = ExtraInfo().apply {
            put("from", "menu")
        }
        EditorDialog.dialogFactory
                .createDialog(context!!, editorBridge, editorActivityViewModel, EditorDialogType.INTELLIGENT_MATTING, extraInfo)
                .show(getActivity())

        Analytics.track("edit_ai_cutout_click", getReportParams())

    }

    private val duplicateClickListener = View.OnClickListener {
        trackHelper?.copyTrack("2")
    }

    private val rotateClickListener = View.OnClickListener {
        trackHelper?.rotateTrack("2")
    }

    private val playbackClickListener = View.OnClickListener {
        trackHelper?.toggleReverse("2")
    }
    private val deleteClickListener = View.OnClickListener {
        trackHelper?.deleteTrack("2")
    }

    /**
     * Unlike the mask, matting, speed and crop actions, the filter and animation dialogs open
     * without pausing playback.
     */
    private val filterClickListener = View.OnClickListener {
        EditorDialog.dialogFactory
                .createDialog(context!!, editorBridge, editorActivityViewModel, EditorDialogType.FILTER)
                .show(getActivity())
    }


    /**
     * Here and in the transparency action, the player is paused after the dialog has been shown
     * rather than before.
     */
    private val pictureAdjustClickListener = View.OnClickListener {
        val extraInfo = ExtraInfo().apply {
            put("track_type", "normal")
            put("from", "menu")
        }
        EditorDialog.dialogFactory
                .createDialog(context!!, editorBridge, editorActivityViewModel,
                        EditorDialogType.PICTURE_ADJUSTMENT, extraInfo)
                .show(getActivity())
        videoPlayer.pause()
    }


    private val transparentClickListener = View.OnClickListener {
        val extraInfo = ExtraInfo().apply {
            put("from", "normal")
        }
        EditorDialog.dialogFactory
                .createDialog(context!!, editorBridge, editorActivityViewModel, EditorDialogType.TRANSPARENT, extraInfo)
                .show(getActivity())
        videoPlayer.pause()
    }

    private val animationClickListener = View.OnClickListener {
        val extraInfo = ExtraInfo().apply {
            put("trackType", TrackType.VIDEOTRACK)
        }
        EditorDialog.dialogFactory
                .createDialog(context!!, editorBridge, editorActivityViewModel, EditorDialogType.TRACK_EFFECT, extraInfo)
                .show(getActivity())
    }

    /**
     * Uses the first clip under the playhead, which is not necessarily the selected one. If no
     * clip is there or it has no clipRange, nothing is launched or logged; otherwise the clip's
     * duration is passed to the launcher.
     */
    private val replaceClickListener = View.OnClickListener {
        val item = videoEditor.project.getClipsAt(videoPlayer.getCurrentTime()).firstOrNull()
        item?.let {
            val asset = it.clipRange
            asset ?: return@let
            val tracksDuration = asset.duration
            StartCreateActivity.launcher.launchWithDuration(getActivity(), tracksDuration, 113, "edit_replace")
            Analytics.track("edit_replace_click", ReportParams.build(Pair("from", "1")))

        }
    }
    /**
     * Reports the crop action for video before opening the crop dialog.
     */
    private val cropClickListener = View.OnClickListener {
        videoPlayer.pause()
        CropReporter.report(CropReporter.Type.VIDEO)
        EditorDialog.dialogFactory
                .createDialog(context!!, editorBridge, editorActivityViewModel, EditorDialogType.CROP)
                .show(getActivity())
    }

    /**
     * Items are appended in display order, with the advanced-edit, matting and crop entries added
     * only when their switches are on. Delete is then inserted at index 5, so its final place
     * depends on those switches. For example, with advanced edit on, indices 0 to 4 are split,
     * speed, animation, filter and transparency, so delete lands before picture adjust. With
     * advanced edit and matting off, index 4 is duplicate, so delete follows it.
     */
    private fun buildMenu() {
        menuItems = mutableListOf<ShortcutMenuItem>().also {

            it.add(ShortcutMenuItem(R.drawable.editor_menu_split, getActivity().getString(R.string.editor_split), splitClickListener, false))

            it.add(ShortcutMenuItem(R.drawable.editor_menu_speed, getActivity().getString(R.string.editor_changespeed), speedClickListener, false))

            //背景视频动画菜单
            it.add(ShortcutMenuItem(R.drawable.edit_btn_animation, getActivity().getString(R.string.animation), animationClickListener, false))

            it.add(ShortcutMenuItem(R.drawable.editor_filter_icon_selector, getActivity().getString(R.string.all_filter), filterClickListener, false))

            // Transparency, picture adjust and mask are added together under one switch.
            if (AppInfoManager.isAdvancedEditEnabled()) {
                it.add(ShortcutMenuItem(R.drawable.icon_transparent, getActivity().getString(R.string.material_opaque_rate), transparentClickListener, false))
                it.add(ShortcutMenuItem(R.drawable.icon_adjust, getActivity().getString(R.string.picture_adjust), pictureAdjustClickListener, false,
                        NewTipsBean.KEY_MAIN_ADJUSTMENT_MENU.key))
                it.add(ShortcutMenuItem(R.drawable.icon_mask, getActivity().getString(R.string.all_mask), maskClickListener, false))
            }
            // Matting needs both the config value (default false) and the A/B check. The show
            // event is logged once, when the item is built, not each time the menu is displayed.
            if (ConfigManager.getInstance().getBoolean("editor_smart_matting_enable", false) && AbTestConfig.isSmartMattingEnabled()) {
                mattingMenuItem = ShortcutMenuItem(R.drawable.icon_matting_enable, getActivity().getString(R.string.smart_matting),
                        mattingClickListener, false, NewTipsBean.KEY_MATTING_MENU.key)
                mattingMenuItem?.let { menuItem ->
                    it.add(menuItem)
                    Analytics.track("edit_ai_cutout_show", getReportParams())
                }
            }

            it.add(ShortcutMenuItem(R.drawable.editor_menu_duplicate, getActivity().getString(R.string.editor_copy), duplicateClickListener, false))

            if (AppInfoManager.isCropEnabled()) {
                it.add(ShortcutMenuItem(R.drawable.editor_menu_crop, getActivity().getString(R.string.all_cut_into), cropClickListener, false,
                        NewTipsBean.KEY_CROP_MENU.key))
            }

            it.add(ShortcutMenuItem(R.drawable.editor_menu_replace, getActivity().getString(R.string.editor_replace), replaceClickListener, false))

            it.add(ShortcutMenuItem(R.drawable.editor_menu_reback, getActivity().getString(R.string.editor_playback), playbackClickListener, false))

            it.add(ShortcutMenuItem(R.drawable.editor_menu_rotate, getActivity().getString(R.string.editor_roate), rotateClickListener, false))

            // Inserted by index after all appends, rather than appended; the list always has at
            // least eight items by now, so index 5 is in range.
            it.add(5, ShortcutMenuItem(R.drawable.editor_menu_delete, getActivity().getString(R.string.editor_delete), deleteClickListener, false))

        }
    }
}
