/*
 * Drives the shortcut menu and key-frame entry for sticker tracks: onBind builds two menu lists,
 * fetches the view models, then observes track selection and the selected key frame. Selecting a
 * track records its id in selectedId, picks a menu height and list, shows the menu and wires
 * key-frame add/delete callbacks; deselecting clears the id and hides both menus. Every click
 * handler reads selectedId when clicked, so it acts on the selection at that moment. The lateinit
 * videoEditor, editorActivityViewModel and videoPlayer must be assigned before onBind, since the
 * observers and handlers use them without checks.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.shortcutmenu

import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import butterknife.BindView

import com.kwai.video.utils.NewTipsBean
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.SelectTrackData
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.KeyFrameViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.ShortcutMenuViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.StickerUpdateInfo
import com.kwai.videoeditor.mvpModel.entity.editor.TargetTypeObserver
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView
import com.kwai.videoeditor.widget.customView.keyframe.KeyFrameEntryView
import com.kwai.videoeditor.widget.dialog.EditorDialogType

import unnamed.BasePresenter
import unnamed.ShortcutMenuItem
import unnamed.DensityUtils
import unnamed.AppInfoManager
import unnamed.TimelineUtils
import unnamed.ClipTrack
import unnamed.KeyFrameWriter
import unnamed.TimelineMetrics
import unnamed.EditorDialog
import unnamed.ExtraInfo
import unnamed.KeyFrameReporter
import unnamed.VideoAnimatedSubAssetGroupTypeUtil
import unnamed.KeyFrameOwner

class StickerShortcutMenuPresenter : BasePresenter() {
    lateinit var videoEditor: VideoEditor
    lateinit var editorActivityViewModel: EditorActivityViewModel
    lateinit var shortcutMenuViewModel: ShortcutMenuViewModel
    var keyFrameViewModel : KeyFrameViewModel? = null
    lateinit var videoPlayer: VideoPlayer
    /**
     * Id of the currently selected sticker, or null after deselection; menu and key-frame handlers
     * look the asset up again through it at click time.
     */
    var selectedId: Long? = null
    @BindView(R.id.axis_time_view)
    lateinit var timeLineAxisView: NewTimeAxisView
    @BindView(R.id.key_frame_entry)
    lateinit var keyFrameEntry: KeyFrameEntryView
    override fun onBind() {
        super.onBind()
        // Runs before the observers are attached so that items and subItems are already built when
        // the selection observer passes them to showShortCutMenu.
        initMenuItems()
        keyFrameViewModel = ViewModelProviders.of(getActivity()).get(KeyFrameViewModel::class.java)
        // Replaces any earlier value of the lateinit shortcutMenuViewModel with the
        // activity-scoped instance.
        shortcutMenuViewModel = ViewModelProviders.of(getActivity()).get(ShortcutMenuViewModel::class.java)
        editorActivityViewModel.selectTrackData.observe(getActivity(), object : TargetTypeObserver(TrackType.STICKER) {
            override fun onDataChange(selectTrackData: SelectTrackData) {
                if (selectTrackData.isSelect) {
                    selectedId = selectTrackData.id
                    // Menu height is the axis height minus 30 dp in pixels; at a density of 3 px
                    // per dp that subtracts 90 px.
                    var height = TimelineMetrics.shortcutFirstAxisHeight - DensityUtils.dpToPx(30f)
                    // True if any clip has a non-empty face magic list; a null clip list gives
                    // false.
                    val hasFaceEffect = videoEditor.getVideoProject().getClips()?.any {
                        val animatedSubAssets = it.getFaceMagicModels()
                        !animatedSubAssets.isNullOrEmpty()
                    } ?: false

                    // Clips carrying face magic models use the second axis height
                    if (hasFaceEffect) {
                        height = TimelineMetrics.shortcutSecondAxisHeight - DensityUtils.dpToPx(30f)
                    }
                    // If no sub asset matches the id, nothing is shown and key frames are not
                    // refreshed, although selectedId is already set.
                    val stickerEffect = videoEditor.getVideoProject().getSubAssetById(selectTrackData.id) ?: return
                    // Group-type stickers get subItems, the list without the duplicate entry.
                    if (VideoAnimatedSubAssetGroupTypeUtil.isGroupType(stickerEffect.getGroupType())) {
                        shortcutMenuViewModel.showShortCutMenu(subItems, height)
                    } else {
                        shortcutMenuViewModel.showShortCutMenu(items, height)
                    }
                    // selectedId was set to this same id above, which refreshKeyFrame relies on
                    // for its track-asset lookup.
                    refreshKeyFrame(selectTrackData.id)
                } else {
                    selectedId = null
                    shortcutMenuViewModel.dismissShortCutMenu()
                    keyFrameViewModel?.dismissKeyFrameMenu()
                }
            }
        })
        // While a sticker is selected, the entry switches to add mode when no key frame is
        // selected and to delete mode otherwise.
        editorActivityViewModel.selectedKeyFrame.observe(getActivity(), Observer {
            selectedId?.let { _ ->
                keyFrameEntry.setAddMode(it == null)
            }
        })
    }

    /**
     * Both lists stay null until initMenuItems runs.
     */
    var items: MutableList<ShortcutMenuItem>? = null
    var subItems: MutableList<ShortcutMenuItem>? = null
    fun initMenuItems() {
        val items = mutableListOf<ShortcutMenuItem>()
        items.add(ShortcutMenuItem(R.drawable.edit_btn_duplicate,
            getString(R.string.editor_copy),
            View.OnClickListener {
                editorActivityViewModel.setStickerAction(StickerUpdateInfo(null, null, 4))
            }
        ))
        items.add(ShortcutMenuItem(R.drawable.edit_btn_animation,
            getActivity().getString(R.string.animation),
            View.OnClickListener {
                val extraInfo = ExtraInfo()
                EditorDialog.create(getContext()!!, getCallerContext(), editorActivityViewModel, EditorDialogType.STICKER_EFFECT, extraInfo)
                    .show(getActivity())
            }, false, tipsKeys = NewTipsBean.KEY_STICKER_EFFECT.key
        ))
        items.add((ShortcutMenuItem(R.drawable.icon_blend,
            getActivity().getString(R.string.blend_mode),
            View.OnClickListener {
                // With no selection or no matching asset, the click does nothing.
                val asset = findAsset(selectedId) ?: return@OnClickListener
                val extraInfo = ExtraInfo()
                extraInfo.put("videoAnimatedSubAsset", asset)
                extraInfo.put("from", "mixed")
                EditorDialog.create(getContext()!!, getCallerContext(), editorActivityViewModel, EditorDialogType.BLEND_MODE, extraInfo)
                    .show(getActivity())
            }
        )))
        items.add((ShortcutMenuItem(R.drawable.icon_transparent,
            getActivity().getString(R.string.material_opaque_rate),
            View.OnClickListener {
                findAsset(selectedId) ?: return@OnClickListener
                val extraInfo = ExtraInfo()
                extraInfo.put("from", "normal")
                EditorDialog.create(getContext()!!, getCallerContext(), editorActivityViewModel, EditorDialogType.TRANSPARENT, extraInfo)
                    .show(getActivity())
            }
        )))

        items.add((ShortcutMenuItem(R.drawable.icon_adjust,
            getActivity().getString(R.string.picture_adjust),
            View.OnClickListener {
                findAsset(selectedId) ?: return@OnClickListener
                val extraInfo = ExtraInfo()
                extraInfo.put("from", "menu")
                EditorDialog.create(getContext()!!, getCallerContext(), editorActivityViewModel, EditorDialogType.PICTURE_ADJUSTMENT, extraInfo)
                    .show(getActivity())
            }
        )))
        if(AppInfoManager.isZOrderMenuEnabled()) {
            items.add((ShortcutMenuItem(R.drawable.editor_menu_z_order,
                getActivity().getString(R.string.editor_z_order),
                View.OnClickListener {
                    EditorDialog.create(getContext()!!, getCallerContext(), editorActivityViewModel, EditorDialogType.Z_ORDER)
                        .show(getActivity())
                }, false, tipsKeys = NewTipsBean.KEY_Z_ORDER_MENU.key
            )))
        }
        this.items = items
        // toMutableList copies the list, so the later inserts into items and subItems stay
        // independent; subItems drops index 0, the duplicate entry.
        this.subItems = this.items?.toMutableList()?.apply {
            removeAt(0)
        }

        // One delete item instance is shared by both lists.
        val deleteItem = ShortcutMenuItem(R.drawable.edit_btn_delete, getString(R.string.editor_delete),
            View.OnClickListener {
                // Posts two sticker actions in a row for the current selection, code 3 then code
                // 2, and then hides the menu.
                editorActivityViewModel.setStickerAction(StickerUpdateInfo(
                    stickerId = selectedId,
                    action = 3
                ))
                editorActivityViewModel.setStickerAction(StickerUpdateInfo(stickerId = selectedId, action = 2))

                shortcutMenuViewModel.dismissShortCutMenu()
            }
        )
        // The delete item goes in at index 5 if the list has more than five entries, otherwise at
        // the end. With z-order enabled, subItems has 5 entries, so delete is appended at index 5.
        // items has 6 entries, so delete is inserted at index 5 ahead of the z-order entry.
        subItems?.apply {
            if (this.size > 5){
                add(5, deleteItem)
            } else{
                add(deleteItem)
            }
        }

        this.items?.apply {
            if (this.size > 5){
                add(5, deleteItem)
            } else{
                add(deleteItem)
            }
        }
    }

    /**
     * Returns null for a null id or an id with no matching sub asset.
     */
    fun findAsset(id: Long?) = videoEditor.getVideoProject().run {
        id?.let {
            getSubAssetById(it)
        }
    }

    /**
     * Updates the time-axis key-frame marker for the selected track asset, then, if the asset with
     * this id exists, installs the add and delete callbacks on the key-frame menu.
     */
    fun refreshKeyFrame(id: Long) {
        val trackAsset = selectedId?.let { videoEditor.getVideoProject().getTrackAssetById(it) }
        if (null !== trackAsset) {
            // The marker position is the playback time clamped by the player and converted to time
            // relative to the asset.
            timeLineAxisView.updateKeyFrameAt(trackAsset.getTrackId(), TimelineUtils.getRelativeTime(videoEditor.getVideoProject(),
                videoPlayer.clampedPlaybackTime, trackAsset))
        }
        findAsset(id) ?: return
        keyFrameViewModel?.showKeyFrameMenu(false, 0,
            View.OnClickListener {
                // Adding clones the key frame obtained for the current playback time and retimes
                // the copy to the relative playhead time pts. The returned frame is not changed.
                // The casts throw if the asset is not a ClipTrack and KeyFrameOwner.
                findAsset(selectedId)?.let { asset ->
                    val pts: Double = TimelineUtils.getRelativeTime(videoEditor.getVideoProject(),
                        videoPlayer.clampedPlaybackTime, asset as ClipTrack)
                    val newKeyFrame =
                        TimelineUtils.getCurrentKeyFrame(videoEditor.getVideoProject(), videoPlayer.clampedPlaybackTime, asset as KeyFrameOwner).clone().apply {
                            this.setTime(pts)
                        }
                    // Writes the frame first and then records an undo step and a report entry.
                    KeyFrameWriter.addKeyFrame(videoEditor, asset, newKeyFrame)
                    editorActivityViewModel.pushStep(getString(R.string.recall_add_key_frame))
                    KeyFrameReporter.reportAdd("click", "sticker", "transp")
                }
            },
            View.OnClickListener {
                findAsset(selectedId)?.let { asset ->

                    val keyPts = editorActivityViewModel.selectedKeyFrame.value ?: 0.0
                    KeyFrameWriter.deleteKeyFrame(videoEditor, asset, keyPts)
                    KeyFrameReporter.reportDelete("click", "sticker", "transp")
                    editorActivityViewModel.pushStep(getString(R.string.recall_add_delete_frame))
                }
            })
    }
}
