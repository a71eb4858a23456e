/*
 * Shows and drives the shortcut menu for a selected picture-in-picture track in the video editor,
 * with each menu entry wired to an editing action or dialog. On bind it subscribes to the activity
 * view model's selected-track and selected-keyframe streams, then fetches the shortcut-menu and
 * keyframe view models scoped to the activity. Selecting a picture-in-picture track stores its id
 * in trackId, builds the item list once, refreshes the keyframe controls and shows the menu.
 * Deselecting it, unless the deselection is a switch, clears trackId and hides both menus. Click
 * listeners act on trackId or the current selection through videoEditor and videoPlayer, and most
 * edits push an undo step with a localized description.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.shortcutmenu

import android.util.Pair
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import com.kwai.video.editorsdk2.PreviewTextureView
import com.kwai.video.utils.NewTipsBean
import com.kwai.videoeditor.PlayerAction
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.StartCreateActivity
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.KeyFrameViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.ShortcutMenuViewModel
import com.kwai.videoeditor.mvpModel.manager.CropReporter
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.utils.isTooShortToSplit
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView
import com.kwai.videoeditor.widget.customView.keyframe.KeyFrameEntryView
import com.kwai.videoeditor.widget.dialog.EditorDialogType

import unnamed.AbTestConfig
import unnamed.Analytics
import unnamed.AnalyticsParams
import unnamed.AppInfoManager
import unnamed.BasePresenter
import unnamed.Clip
import unnamed.EditorDialog
import unnamed.ExtraInfo
import unnamed.FadeCalculator
import unnamed.KeyFrameReporter
import unnamed.ShortcutMenuItem
import unnamed.SwitchConfig
import unnamed.TimelineMetrics
import unnamed.ToastUtils
import unnamed.findClipById
import unnamed.getKeyFrameAt
import unnamed.getKeyFrameTime

/**
 * 画中画轨道选中时的快捷菜单Presenter
 */
class SubVideoTrackShortCutPresenter: BasePresenter() {
    /**
     * Id of the selected picture-in-picture track; 0 means none, which the selected-keyframe
     * observer tests with trackId > 0.
     */
    private var trackId: Long = 0

    /**
     * Activity-scoped, so it is shared with other presenters; null until onBind assigns it.
     */
    private var keyFrameViewModel: KeyFrameViewModel? = null
    /**
     * Must be injected before onBind, because observeViewModels reads it immediately.
     */
    lateinit var editorActivityViewModel: EditorActivityViewModel
    @JvmField
    @BindView(R.id.edit_playerview)
    var editorPlayerView: PreviewTextureView? = null
    @BindView(R.id.menu_view)
    lateinit var menuView: RecyclerView
    @BindView(R.id.axis_time_view)
    lateinit var timeLineAxisView: NewTimeAxisView
    @BindView(R.id.key_frame_entry)
    lateinit var keyFrameEntry: KeyFrameEntryView

    /**
     * Both must be set before a track is selected or any listener fires, since every action goes
     * through them.
     */
    lateinit var videoEditor: VideoEditor
    lateinit var videoPlayer: VideoPlayer

    private var shortcutMenuViewModel: ShortcutMenuViewModel? = null
    /**
     * Null until the first selection; after that the same list is reused, so the feature flags
     * read while building it are only evaluated once.
     */
    private var menuItems: MutableList<ShortcutMenuItem>? = null
    /**
     * Non-null only when smart matting passed both checks in buildMenuItems; its enabled state is
     * reset for each newly selected track.
     */
    private var mattingMenuItem: ShortcutMenuItem? = null

    /**
     * Subscriptions are registered before the two view models are fetched.
     */
    override fun onBind() {
        super.onBind()
        observeViewModels()
        shortcutMenuViewModel = ViewModelProviders.of(activity).get(ShortcutMenuViewModel::class.java)
        keyFrameViewModel = ViewModelProviders.of(activity).get(KeyFrameViewModel::class.java)
    }

    private fun observeViewModels() {
        // Only picture-in-picture events are handled here. A deselection flagged as a switch
        // leaves trackId and the menus untouched, so moving from one track to another does not
        // hide the menu.
        editorActivityViewModel.getSelectTrackData().observe(activity, Observer { data ->
            if (data.getType() == TrackType.PICTURE_IN_PICTURE) {
                if (data.isSelect()) {
                    trackId = data.getId()
                    // Builds lazily on the first selection, when activity strings and feature
                    // flags are needed.
                    if (menuItems == null) {
                        buildMenuItems()
                    }
                    refreshKeyFrameState()
                    if(mattingMenuItem != null){
                        val track = videoEditor.getVideoProject().getSubTrack(trackId)
                        // Smart matting is enabled only when the clip's media type equals
                        // Clip.pictureType(); a missing track gives null, which compares unequal,
                        // so the item is disabled.
                        mattingMenuItem?.isEnabled = track?.mediaType() == Clip.pictureType()
                        shortcutMenuViewModel?.setDataChange(true)
                        // Assumes menuView uses a LinearLayoutManager, otherwise this cast throws.
                        // The first visible position is handed to the view model together with the
                        // data-change flag, because an existing item's enabled state may have just
                        // changed.
                        val currentPosition = (menuView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                        shortcutMenuViewModel?.setScrollPos(currentPosition)
                    }
                    shortcutMenuViewModel?.showShortCutMenu(menuItems, TimelineMetrics.shortcutThirdAxisHeight)
                } else {
                    if (!data.isSwitch()) {
                        // Clears the selection state and resets the scroll position to 0 before
                        // dismissing both menus.
                        trackId = 0L
                        shortcutMenuViewModel?.setDataChange(false)
                        shortcutMenuViewModel?.setScrollPos(0)
                        shortcutMenuViewModel?.dismissShortCutMenu()
                        keyFrameViewModel?.dismissKeyFrameMenu()
                    }
                }
            }
        })

        // A null keyframe time means no keyframe is selected, so updateState receives true;
        // nothing is updated while no track is selected.
        editorActivityViewModel.getSelectedKeyFrame().observe(activity, Observer<Double> { keyFrameTime ->
           if (trackId > 0) {
               keyFrameEntry.updateState(keyFrameTime == null)
           }
        })
    }

    /**
     * Items are appended in a fixed order, optional ones only when their flag is on; delete and
     * smart matting are then inserted by index, so their place depends on the chroma flag. With
     * chroma on: split 0, volume 1, animation 2, mask 3, chroma 4, delete 5, matting 6, blend 7.
     * With chroma off: mask 3, blend 4, delete 5, matting 6, opaque 7.
     */
    private fun buildMenuItems() {
        menuItems = mutableListOf()
        //split
        val splitName = activity.getString(R.string.editor_split)
        menuItems!!.add(ShortcutMenuItem(R.drawable.editor_menu_split, splitName, splitListener, false))

        //editor_volume
        val originVoice = activity.getString(R.string.editor_music_editor_voice)
        menuItems!!.add(ShortcutMenuItem(R.drawable.edit_btn_origin_sound, originVoice, audioFilterListener, false))

        //Animation
        val animation = activity.getString(R.string.animation)
        menuItems!!.add(ShortcutMenuItem(R.drawable.edit_btn_animation, animation, effectListener, false))

        //mask
        val mask = activity.getString(R.string.all_mask)
        menuItems!!.add(ShortcutMenuItem(R.drawable.icon_mask, mask, maskListener, false))

        // chroma Matting
        if (AppInfoManager.isChromaMattingEnabled()) {
            val chromaMatting = activity.getString(R.string.all_chroma_matting)
            menuItems!!.add(ShortcutMenuItem(R.drawable.icon_chroma_matting, chromaMatting, chromaMattingListener, false, tipsKey = NewTipsBean.KEY_CHROMA_MATTING.key))
        }

        //blend_mode
        val blendMode = activity.getString(R.string.blend_mode)
        menuItems!!.add(ShortcutMenuItem(R.drawable.icon_blend, blendMode, blendModeListener, false))

        //opaque
        val opaque = activity.getString(R.string.material_opaque_rate)
        menuItems!!.add(ShortcutMenuItem(R.drawable.icon_transparent, opaque, transparentListener, false))

        //adjust
        val adjust = activity.getString(R.string.picture_adjust)
        menuItems!!.add(ShortcutMenuItem(R.drawable.icon_adjust, adjust, adjustListener, false))

        //filter_highLevel
        val filter = activity.getString(R.string.senior_filter)
        menuItems!!.add(ShortcutMenuItem(R.drawable.editor_filter_icon_selector, filter, filterListener, false))

        //copy
        val copyName = activity.getString(R.string.editor_copy)
        menuItems!!.add(ShortcutMenuItem(R.drawable.editor_menu_duplicate, copyName, copyListener, false))

        //cut into
        if (AppInfoManager.isCropMenuEnabled()) {
            val cropIn = activity.getString(R.string.all_cut_into)
            menuItems!!.add(ShortcutMenuItem(R.drawable.editor_menu_crop, cropIn, cropListener, false, tipsKey = NewTipsBean.KEY_CROP_MENU.key))
        }


        //replace
        val replaceName = activity.getString(R.string.editor_replace)
        menuItems!!.add(ShortcutMenuItem(R.drawable.editor_menu_replace, replaceName, replaceListener, false))
        // zOrder
        if (AppInfoManager.isZOrderEnabled()) {
            menuItems!!.add(ShortcutMenuItem(R.drawable.editor_menu_z_order, activity.getString(R.string.editor_z_order), zOrderListener, false, tipsKey = NewTipsBean.KEY_Z_ORDER_MENU.key))
        }

        //delete
        val deleteName = activity.getString(R.string.editor_delete)
        // Index 5 always exists by now, since at least nine items were appended unconditionally.
        menuItems!!.add(5, ShortcutMenuItem(R.drawable.editor_menu_delete, deleteName, deleteListener, false))

        //Matting
        if (SwitchConfig.getInstance().getBoolean("editor_smart_matting_enable", false) && AbTestConfig.isSmartMattingEnabled()) {
            val matting = activity.getString(R.string.smart_matting)
            mattingMenuItem = ShortcutMenuItem(R.drawable.icon_matting_enable, matting, smartMattingListener, false, tipsKey = NewTipsBean.KEY_MATTING_MENU.key)
            if(mattingMenuItem != null) {
                menuItems!!.add(6, mattingMenuItem!!)
                val reportParams = buildReportParams()
                Analytics.onEvent("edit_ai_cutout_show", reportParams)
            }
        }
    }

    private fun buildReportParams(): HashMap<String, String> {
        // "1" only when the matting item exists and is enabled, otherwise "0".
        val enableValue = if (mattingMenuItem != null && mattingMenuItem!!.isEnabled) "1" else "0"
        return AnalyticsParams.buildParams(Pair("type", "pip"),Pair("enable", enableValue))
    }

    /**
     * Uses the id of the current selection rather than trackId, with 0 as the fallback when
     * nothing is selected. A clip too short to split at the playhead only produces a toast.
     */
    private val splitListener = View.OnClickListener {
        val track = videoEditor.getVideoProject().findClipById(
                editorActivityViewModel.getSelectTrackData().getValue()?.getId() ?: 0L)
        track?.let {
            if (FadeCalculator.isTooShortToSplit(
                            it, videoPlayer.getClampedPlaybackTime())) {
                ToastUtils.showToast(context, context?.getString(R.string.video_split_too_short))
            } else {
                // 拆分操作
                val newTrack = videoEditor.splitClip(it, videoPlayer.getClampedPlaybackTime())
                reportEvent("edit_video_split_click")
                editorActivityViewModel.pushStep(context!!.getString(R.string.back_step_twotips, getString(R.string.editor_split), activity.getString(R.string.all_pic_in_pic)))
                // Selects the clip that splitClip returns, or id 0 if it returned null.
                editorActivityViewModel.setSelectTrackData(newTrack?.getId()?:0L, TrackType.PICTURE_IN_PICTURE)
                // Moves the playhead 0.01 past the split point, clamped at 0. For example, a split
                // at 3.0 seeks to 3.01.
                var targetTimeMills = videoPlayer.getClampedPlaybackTime() + 0.01
                targetTimeMills = if (targetTimeMills < 0) 0.0 else targetTimeMills
                videoPlayer.seekTo(targetTimeMills, PlayerAction.SEEKTO)
            }
        }

    }

    private val copyListener = View.OnClickListener {
        // Copying is refused once six or more sub tracks overlap the playhead. With 5 the copy
        // goes ahead and makes 6, so the next copy at that time is refused.
        if (videoEditor.getVideoProject().getSubTracksAt(videoPlayer.getClampedPlaybackTime()).size >= 6) {
            ToastUtils.showToast(activity, resources?.getString(R.string.subvideo_reach_max_limit))
            return@OnClickListener
        } else {
            // copyClip returns the new clip's id, which becomes the selection so the menu follows
            // the copy.
            val newTrack = videoEditor.copyClip(trackId)
            reportEvent("edit_video_copy_click")
            editorActivityViewModel.setSelectTrackData(newTrack, TrackType.PICTURE_IN_PICTURE)
            editorActivityViewModel.pushStep(context!!.getString(R.string.back_step_twotips,
                  activity.getString(R.string.all_pic_in_pic), context!!.getString(R.string.editor_copy)))
        }
    }

    /**
     * Deletes the currently selected clip and sends the delete event twice, once with video_type
     * and once through reportEvent with type. Both menus are dismissed even when nothing was
     * selected.
     */
    private val deleteListener = View.OnClickListener {
        editorActivityViewModel.getSelectTrackData().getValue()?.getId()?.let { trackId ->
            videoEditor.deleteClip(trackId)
            val map = HashMap<String, String>()
            map["video_type"] = "pip"
            Analytics.onEvent("edit_video_delete_click", map)
            reportEvent("edit_video_delete_click")
            editorActivityViewModel.pushStep(context!!.getString(R.string.back_step_twotips,
                 getString(R.string.editor_delete), activity.getString(R.string.all_pic_in_pic)))
        }
        shortcutMenuViewModel?.dismissShortCutMenu()
        keyFrameViewModel?.dismissKeyFrameMenu()
    }

    /**
     * Dialog listeners of this kind pause playback first, then pass a "from" tag in ExtraInfo;
     * blend mode sends "mixed".
     */
    private val blendModeListener = View.OnClickListener {
        videoPlayer.pause()
        val extraInfo = ExtraInfo()
        extraInfo.put("from", "mixed")
        EditorDialog.newInstance(context!!, callerContext, editorActivityViewModel, EditorDialogType.BLEND_MODE, extraInfo).show(activity)
    }

    private val transparentListener = View.OnClickListener {
        videoPlayer.pause()
        val extraInfo = ExtraInfo()
        extraInfo.put("from", "normal")
        // Transparency opens with "from" set to "normal".
        EditorDialog.newInstance(context!!, callerContext, editorActivityViewModel, EditorDialogType.TRANSPARENT, extraInfo).show(activity)
    }

    private val adjustListener = View.OnClickListener {
        videoPlayer.pause()
        val extraInfo = ExtraInfo()
        // The adjustment dialog also receives the track type as "pip".
        extraInfo.put("track_type", "pip")
        extraInfo.put("from", "menu")
        EditorDialog.newInstance(context!!, callerContext, editorActivityViewModel, EditorDialogType.PICTURE_ADJUSTMENT, extraInfo).show(activity)
    }

    private val maskListener = View.OnClickListener {
        videoPlayer.pause()
        val extraInfo = ExtraInfo()
        extraInfo.put("from", "menu")
        EditorDialog.newInstance(context!!, callerContext, editorActivityViewModel, EditorDialogType.MASK, extraInfo).show(activity)
    }

    /**
     * Reports the crop menu click for the PIP type, then opens the crop dialog with no extra info.
     */
    private val cropListener = View.OnClickListener {
        videoPlayer.pause()
        CropReporter.reportMenuClick(CropReporter.Type.PIP)
        EditorDialog.newInstance(context!!, callerContext, editorActivityViewModel, EditorDialogType.CROP).show(activity)
    }

    /**
     * Unlike most dialog listeners this one does not pause playback; it passes the track id, the
     * track type and a dialog title.
     */
    private val audioFilterListener = View.OnClickListener {
        val extraInfo = ExtraInfo()
        extraInfo.put("track_id", trackId)
        extraInfo.put("track_type", TrackType.PICTURE_IN_PICTURE)
        extraInfo.put("dialog_title", activity.getString(R.string.editor_music_editor_voice))
        EditorDialog.newInstance(context!!, callerContext, editorActivityViewModel, EditorDialogType.TRACK_AUDIO_FILTER,extraInfo).show(activity)
    }

    /**
     * Opens the filter dialog without extras and without pausing playback.
     */
    private val filterListener = View.OnClickListener {
        EditorDialog.newInstance(context!!, callerContext, editorActivityViewModel, EditorDialogType.FILTER).show(activity)
    }

    /**
     * The effect dialog learns the track type through the "trackType" key, unlike the "track_type"
     * key used elsewhere.
     */
    private val effectListener = View.OnClickListener {
        val extraInfo = ExtraInfo()
        extraInfo.put("trackType", TrackType.PICTURE_IN_PICTURE)
        EditorDialog.newInstance(context!!, callerContext, editorActivityViewModel, EditorDialogType.TRACK_EFFECT, extraInfo).show(activity)
    }

    /**
     * Does nothing if the clip or its time range cannot be found. Otherwise it starts the replace
     * flow with the clip's duration and sends the click event with from "2".
     */
    private val replaceListener = View.OnClickListener {
        findTrackById(trackId)?.getTimeRange()?.let { trackTimeRange ->
            StartCreateActivity.startForReplace(activity, trackTimeRange.getDuration(), 113, "edit_replace")
            val params = AnalyticsParams.buildParams(Pair("from", "2"))
            Analytics.onEvent("edit_replace_click", params)
        }
    }

    private val chromaMattingListener = View.OnClickListener {
        EditorDialog.newInstance(context!!, callerContext, editorActivityViewModel, EditorDialogType.CHROMA_MATTING).show(activity)
    }

    /**
     * The click event is sent before the enabled check, so clicks on a disabled item are counted
     * too; for non-picture clips only a toast is shown.
     */
    private val smartMattingListener = View.OnClickListener {
        val extraParams = buildReportParams()
        Analytics.onEvent("edit_ai_cutout_click", extraParams)
        if (mattingMenuItem?.isEnabled == false) {
            ToastUtils.showToast(activity, activity.getString(R.string.only_support_picture))
            return@OnClickListener
        }
        videoPlayer.pause()
        val extraInfo = ExtraInfo()
        extraInfo.put("track_type", TrackType.PICTURE_IN_PICTURE)
        EditorDialog.newInstance(context!!, callerContext, editorActivityViewModel, EditorDialogType.INTELLIGENT_MATTING, extraInfo).show(activity)
    }

    /**
     * Opens the z-order dialog without pausing playback.
     */
    private val zOrderListener = View.OnClickListener {
        EditorDialog.newInstance(context!!, callerContext, editorActivityViewModel, EditorDialogType.Z_ORDER).show(activity)
    }

    /**
     * 更新关键帧状态
     */
    private fun refreshKeyFrameState() {
        // Marks the timeline for this track at the keyframe time computed for the playhead, then
        // installs the add and delete handlers on the keyframe menu.
        findTrackById(trackId)?.let {  track ->
            timeLineAxisView.updateKeyFrameAt(track.getId(),
                    videoEditor.getVideoProject().getKeyFrameTime(videoPlayer.getClampedPlaybackTime(), track))
        }
        keyFrameViewModel?.showKeyFrameMenu(true, 0, View.OnClickListener {
            findTrackById(trackId)?.let { track ->
                val diff = videoEditor.getVideoProject().getKeyFrameTime(videoPlayer.getClampedPlaybackTime(), track)
                val keyFrameProp = videoEditor.getVideoProject().getKeyFrameAt(videoPlayer.getClampedPlaybackTime(), track).clone()
                keyFrameProp.setTime(diff)
                videoEditor.addKeyFrame(track, keyFrameProp)
                val selectTrackData = editorActivityViewModel.getSelectTrackData().getValue()
                if (selectTrackData?.getType() == TrackType.PICTURE_IN_PICTURE) {
                    KeyFrameReporter.reportAdd("click", "pip_video", "transp")
                }
               editorActivityViewModel.pushStep(getString(R.string.recall_add_key_frame))
            }
        }, View.OnClickListener {
            findTrackById(trackId)?.let { track ->
                val keyFrameTime = editorActivityViewModel.getSelectedKeyFrame().getValue() ?: 0.0
                val selectTrackData = editorActivityViewModel.getSelectTrackData().getValue()
                if (selectTrackData?.getType() == TrackType.PICTURE_IN_PICTURE) {
                    KeyFrameReporter.reportDelete("click", "pip_video", "transp")
                }
                videoEditor.deleteKeyFrame(track, keyFrameTime)
                editorActivityViewModel.pushStep(getString(R.string.recall_add_delete_frame))
            }
        })
    }

    /**
     * Returns a nullable clip; every caller skips its work when the id is not found.
     */
    private fun findTrackById(trackId: Long): Clip? {
        return videoEditor.getVideoProject().findClipById(trackId)
    }

    /**
     * Sends the named event with a single type=pip parameter.
     */
    private fun reportEvent(eventName: String) {
        val extraInfo = AnalyticsParams.buildParams(
                Pair("type", "pip")
        )
        Analytics.onEvent(eventName, extraInfo)
    }

    companion object

}
